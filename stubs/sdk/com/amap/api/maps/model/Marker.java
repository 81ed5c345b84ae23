// Stand-in for the AMap map SDK's Marker: one entry in its map's marker list.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> markers;
    private LatLng position;

    public Marker(List<Marker> markers) {
        this.markers = markers;
    }

    public void remove() {
        markers.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
    }
}
