/*
 * Stand-in for com.blankj:utilcode (com.blankj.utilcode.util.TimeUtils), written from this app's
 * calls; formats milliseconds and the current time with SimpleDateFormat.
 */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm:ss".
     */
    public static String millis2String(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }
}
