// Stand-in for the AMap SDK's Marker: a point on the map, drawn as a small clickable dot in the map view.
package com.amap.api.maps.model;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final ViewGroup map;
    private final View view;
    private final LatLng position;
    private Object object;
    private View infoWindow;

    /**
     * Made by AMap.addMarker: adds the marker's dot (tagged with this marker) to the map view, and
     * a click on the dot runs onTap.
     */
    public Marker(ViewGroup map, MarkerOptions options, View.OnClickListener onTap) {
        this.map = map;
        this.position = options.position;
        int size = Math.round(16 * map.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(options.icon.color);
        view = new View(map.getContext());
        view.setBackground(dot);
        view.setContentDescription(options.title);
        view.setTag(this);
        view.setOnClickListener(onTap);
        map.addView(view, new ViewGroup.LayoutParams(size, size));
    }

    public LatLng getPosition() {
        return position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Shows the given window above the marker, in place of one shown before. */
    public void showInfoWindow(View window) {
        hideInfoWindow();
        infoWindow = window;
        map.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            map.removeView(infoWindow);
            infoWindow = null;
        }
    }

    public void remove() {
        hideInfoWindow();
        map.removeView(view);
    }

    /** Called by the map view's layout: puts the dot's bottom centre at (x, y) and the window above it. */
    public void place(int x, int y) {
        view.setTranslationX(x - view.getLeft() - view.getWidth() / 2f);
        view.setTranslationY(y - view.getTop() - view.getHeight());
        if (infoWindow != null) {
            infoWindow.setTranslationX(x - infoWindow.getLeft() - infoWindow.getWidth() / 2f);
            infoWindow.setTranslationY(y - view.getHeight() - infoWindow.getTop() - infoWindow.getHeight());
        }
    }
}
