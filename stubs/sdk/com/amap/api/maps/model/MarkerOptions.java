// Stand-in for the AMap map SDK's MarkerOptions: the marker's image.
package com.amap.api.maps.model;

public class MarkerOptions {
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
