// Stand-in for the AMap map SDK's MarkerOptions (the plain map view draws no marker images).
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
