package com.cymeno.policeaffair.base;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One location client for the whole app. A new startLocation replaces the running one; the
 * callers stop it after the fix they need.
 */
public class AmapLocation {

    private static AmapLocation instance;

    private AMapLocationClient locationClient;

    public static synchronized AmapLocation sharedInstance() {
        if (instance == null) {
            instance = new AmapLocation();
        }
        return instance;
    }

    public void startLocation(Context context, AMapLocationListener listener) {
        stopLocation();
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(new AMapLocationClientOption());
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
