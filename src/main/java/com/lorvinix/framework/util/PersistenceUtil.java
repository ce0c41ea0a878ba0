/*
 * Stores strings, ints and Gson-serialized objects in the SharedPreferences held in ENVConfig.sp.
 * That field must be set before any call here, or every method throws NullPointerException.
 */
package com.lorvinix.framework.util;

import com.google.gson.Gson;

/**
 * 在 ENVConfig.sp 中存取数据
 */
public class PersistenceUtil {

    public static void saveString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        ENVConfig.sp.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return ENVConfig.sp.getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        ENVConfig.sp.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return ENVConfig.sp.getInt(key, defValue);
    }

    /**
     * 对象以 json 保存
     */
    public static void saveObjectToSharePreferences(String key, Object object) {
        // A null object stores a null string, which SharedPreferences treats as removing the key,
        // so a later read returns null.
        saveString(key, object == null ? null : new Gson().toJson(object));
    }

    /**
     * 没有保存时返回 null
     */
    public static <T> T getObjectFromSharePreferences(String key, Class<T> clazz) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // JSON that Gson cannot read into clazz is logged and returned as null, the same as a
            // missing key.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e(LogUtil.MYTAG, "getObjectFromSharePreferences " + key + ": " + e.getMessage());
            return null;
        }
    }
}
