// Stand-in for the AMap map SDK's BitmapDescriptor: a marker image, drawn by the plain map view as a dot of one colour.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
