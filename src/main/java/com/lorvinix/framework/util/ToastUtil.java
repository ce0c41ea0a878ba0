package com.lorvinix.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast is shared by all calls, so a new message replaces the visible one instead of queuing
 * behind it.
 */
public class ToastUtil {

    /**
     * 吐司对象
     */
    private static Toast TOAST;

    /**
     * 吐司默认显示时间length_short
     *
     * @param context
     * @param msg
     */
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 吐司默认显示时间length_short
     *
     * @param context
     * @param srcId   string的ID
     */
    public static void show(Context context, int srcId) {
        show(context, srcId, Toast.LENGTH_SHORT);
    }

    /**
     * @param context
     * @param srcId   string的ID
     * @param time
     */
    public static void show(Context context, int srcId, int time) {
        if (TOAST == null) {
            // The application context is used so the static Toast never keeps an activity alive.
            TOAST = Toast.makeText(context.getApplicationContext(), srcId, time);
        } else {
            // A reused Toast keeps the previous duration and text, so both are reset every time.
            TOAST.setDuration(time);
            TOAST.setText(srcId);
        }
        TOAST.show();
    }

    /**
     * @param context
     * @param msg
     * @param t
     */
    public static void show(Context context, String msg, int t) {
        if (TOAST == null) {
            TOAST = Toast.makeText(context.getApplicationContext(), msg, t);
        } else {
            TOAST.setDuration(t);
            TOAST.setText(msg);
        }
        TOAST.show();
    }
}
