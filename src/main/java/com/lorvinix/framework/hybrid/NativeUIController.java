package com.lorvinix.framework.hybrid;

import android.app.Activity;

import java.util.HashMap;

/**
 * 用来记录Activity与服务端互动的名称(协议字符串)
 *
 */
public class NativeUIController {
    //<name,activityClass>
    protected static HashMap<String, Class<Activity>> controller = new HashMap<String, Class<Activity>>();
}
