// Stand-in for the AMap map SDK's Marker: one entry in its map's marker list, with a position and an image colour.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {
    private final List<Marker> markers;
    private final View view;
    private LatLng position;
    private BitmapDescriptor icon;

    public Marker(List<Marker> markers, View view, MarkerOptions options) {
        this.markers = markers;
        this.view = view;
        icon = options.icon;
    }

    public void remove() {
        markers.remove(this);
        view.invalidate();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.invalidate();
    }

    /** The colour the map draws this marker in. */
    public int getColor() {
        return icon.color;
    }
}
