// Stand-in for the AMap map SDK's BitmapDescriptorFactory: an image resource is a dark red dot, a default marker a dot of its hue.
package com.amap.api.maps.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_BLUE = 240f;

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(0xFFB71C1C);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[] {hue, 1f, 0.9f}));
    }
}
