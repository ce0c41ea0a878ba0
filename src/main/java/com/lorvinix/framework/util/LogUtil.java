/*
 * Wraps android.util.Log behind a static debug switch that starts on. Every logging method checks
 * the switch before writing, and json pretty-prints JSON objects and arrays before logging them at
 * debug level.
 */
package com.lorvinix.framework.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具, setDebug(false) 后不输出
 */
public class LogUtil {

    public static final String MYTAG = "lorvinix";

    /**
     * Static, so a single setDebug call switches logging for the whole process.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null", because Log does not
            // accept a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(MYTAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void json(String json) {
        json(MYTAG, json);
    }

    /**
     * json 格式化后输出, 不是 json 时原样输出
     */
    public static void json(String tag, String json) {
        if (!debug) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            // Empty input still logs a notice, at debug level.
            Log.d(tag, "Empty/Null json content");
            return;
        }
        // Trimming first keeps leading whitespace from hiding the opening brace or bracket.
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                // Indents two spaces per level, so {"a":1} prints over three lines.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not json: printed as is
        }
        Log.d(tag, text);
    }
}
