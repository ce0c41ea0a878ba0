// Stand-in for the AMap SDK's MapView: a plain FrameLayout (no map tiles) holding the markers of its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private boolean loaded;
    private float touchX = -1, touchY = -1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click on the map outside the markers and windows is a map click at the touched point
        // (the centre when the click came without a touch).
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = touchX < 0 ? getWidth() / 2f : touchX;
                float y = touchY < 0 ? getHeight() / 2f : touchY;
                touchX = touchY = -1;
                map.mapClicked(map.fromScreen(x, y, getWidth(), getHeight()));
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    // Nothing is rendered, so there is nothing to restore, start, stop or save.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        removeAllViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof Marker) {
                Point p = map.toScreen(((Marker) tag).getPosition(), right - left, bottom - top);
                ((Marker) tag).place(p.x, p.y);
            }
        }
        if (!loaded) {
            loaded = true;
            map.mapLoaded();
        }
    }
}
