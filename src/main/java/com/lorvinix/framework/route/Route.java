/*
 * Starts a new Activity from the given one. The Class overloads fill in requestCode -1 and a null
 * bundle, then go through the four-argument form, which builds an explicit Intent and passes it to
 * the Intent form that chooses between startActivity and startActivityForResult.
 */
package com.lorvinix.framework.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class Route {

    /**
     * Passing -1 means no result is awaited.
     */
    public static void nextController(Activity activity, Class<?> clazz) {
        nextController(activity, clazz, -1, null);
    }

    public static void nextController(Activity activity, Class<?> clazz, int requestCode) {
        nextController(activity, clazz, requestCode, null);
    }

    public static void nextController(Activity activity, Class<?> clazz, Bundle bundle) {
        nextController(activity, clazz, -1, bundle);
    }

    public static void nextController(Activity activity, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        nextController(activity, intent, requestCode);
    }

    /**
     * requestCode < 0 时不等待返回结果
     */
    public static void nextController(Activity activity, Intent intent, int requestCode) {
        // A code of 0 or higher comes back in the caller's onActivityResult with that same code.
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
