// Stand-in for the AMap map SDK's BitmapDescriptor (a marker image; the plain map view draws none).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
