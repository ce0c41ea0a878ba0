/*
 * Reads the app's version name from PackageManager, and the device model, manufacturer and Android
 * release from Build.
 */
package com.lorvinix.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtil {

    /**
     * 应用版本名, 取不到时为空串
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 requests only basic package info; versionName is null when the manifest sets
            // none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
