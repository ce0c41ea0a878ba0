// Stand-in for the AMap SDK's BitmapDescriptor: the look of a marker, here just its colour.
package com.amap.api.maps.model;

import android.graphics.Color;

public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(float hue) {
        color = Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
