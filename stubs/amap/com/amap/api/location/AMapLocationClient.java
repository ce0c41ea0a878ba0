// Stand-in for the AMap location SDK's AMapLocationClient: hands the request on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    /** No location provider is turned on. */
    static final int ERROR_NO_PROVIDER = 1;
    /** The app may not read the location. */
    static final int ERROR_NO_PERMISSION = 2;

    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(new AMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Asks every enabled provider (but the passive one) for fixes, delivered on the main thread. */
    public void startLocation() {
        stopLocation();
        List<String> providers = manager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER, "没有开启的定位服务");
            return;
        }
        try {
            for (String provider : providers) {
                // Fixes come straight from Android's own providers in WGS-84 coordinates, unlike
                // the AMap SDK, whose fixes in mainland China are given in GCJ-02 coordinates.
                manager.requestLocationUpdates(provider, option.interval, 0, relay, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            fail(ERROR_NO_PERMISSION, "没有定位权限");
        }
    }

    public void stopLocation() {
        manager.removeUpdates(relay);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int code, String info) {
        final AMapLocation error = new AMapLocation(code, info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(error);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
