/*
 * Formats dates with SimpleDateFormat in Locale.CHINA, creating a new formatter on each call.
 */
package com.lorvinix.framework.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 14位时间串(yyyyMMddHHmmss)转成 format 格式, 空串返回空串
     */
    public static String formatStringFrom14String(String time14, String format) throws ParseException {
        if (TextUtils.isEmpty(time14)) {
            return "";
        }
        // For example, 20170308143000 with format HH:mm gives 14:30; text that does not parse
        // throws ParseException to the caller.
        Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time14);
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 日期, 如 2017-03-08
     */
    public static String stringFromDay(Date date) {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
