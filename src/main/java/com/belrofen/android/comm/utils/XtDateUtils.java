/*
 * Date and time helpers built on SimpleDateFormat and Calendar, working in the device's default
 * time zone. The shared static formatters back the format* methods, which are synchronized on the
 * class because one SimpleDateFormat instance is reused across calls. The parse helpers build a
 * new formatter on each call and fall back to 0, an empty string or the input itself when parsing
 * fails. The class also keeps one piece of mutable state: the last click time, which isFastClick
 * reads and then overwrites.
 */
package com.belrofen.android.comm.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date
 */
public final class XtDateUtils {

    /**
     * Locale.CHINA fixes the digits and symbols regardless of the device language, while the time
     * zone remains the device default.
     */
    static final SimpleDateFormat YMD_HMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    static final SimpleDateFormat YMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    static final SimpleDateFormat HMS = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    static final SimpleDateFormat MS = new SimpleDateFormat("mm:ss", Locale.CHINA);
    static final SimpleDateFormat YMDHMSS = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    static final SimpleDateFormat Y = new SimpleDateFormat("yyyy", Locale.CHINA);

    /**
     * The minimum gap in milliseconds between two calls for isFastClick to report the second call
     * as not fast.
     */
    private static final int MIN_CLICK_DELAY_TIME = 200;
    private static long lastClickTime;

    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * The product is computed in long because ONE_DAY is long, giving 31,536,000,000 ms, which
     * would overflow an int. Leap days are not counted.
     */
    public static final long ONE_YEAR = 365 * ONE_DAY;
    public static final long TWO_YEAR = 2 * ONE_YEAR;

    private XtDateUtils() {
    }

    /**
     * obj may be a Date or a Number of epoch milliseconds, since DateFormat.format(Object) accepts
     * both. Any other type throws IllegalArgumentException.
     */
    public static synchronized String formatYMD_HMSS(Object obj) {
        return YMD_HMSS.format(obj);
    }

    public static synchronized String formatYMD_HMS(Object obj) {
        return YMD_HMS.format(obj);
    }

    public static synchronized String formatYMD(Object obj) {
        return YMD.format(obj);
    }

    public static synchronized String formatHMS(Object obj) {
        return HMS.format(obj);
    }

    public static synchronized String formatHM(Object obj) {
        return HM.format(obj);
    }

    public static synchronized String formatMS(Object obj) {
        return MS.format(obj);
    }

    /**
     * Compact output of 17 digits with no separators: four for the year, two each for month, day,
     * hour, minute and second, then three for milliseconds.
     */
    public static synchronized String formatYMDHMSS(Object obj) {
        return YMDHMSS.format(obj);
    }

    public static synchronized String formatY(Object obj) {
        return Y.format(obj);
    }

    /**
     * 得到当前年
     */
    public static String currYear() {
        // The long is boxed to Long, which DateFormat formats as epoch milliseconds.
        return Y.format(System.currentTimeMillis());
    }

    /**
     * 得到去年时间
     */
    public static String lastYear() {
        // Parses the four-digit year and subtracts one. Because the result is computed rather than
        // formatted, it is returned as plain integer text.
        return String.valueOf(Integer.parseInt(Y.format(System.currentTimeMillis())) - 1);
    }

    @SuppressLint("DefaultLocale")
    public static String getDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. %02d pads the month to two digits, so month
        // 3 gives "03".
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    @SuppressLint("DefaultLocale")
    public static String getDateDay() {
        Calendar c = Calendar.getInstance();
        // Unlike getDate, month and day are not padded here, so month 3, day 5 gives "<year>-3-5".
        return String.format("%d-%d-%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressLint("SimpleDateFormat")
    public static String date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // Parses to midnight local time on the first day of the month, then divides the
            // milliseconds by 1000 to return epoch seconds as text. Any exception, including one
            // from null input, gives an empty string.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            Date d = f.parse(datetime);
            // If parsing fails, the calendar keeps the current time, so the weekday of today is
            // returned instead.
            cal.setTime(d);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes weekDays
        // starting from Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToTime(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar cal = Calendar.getInstance();
            Date d = f.parse(datetime);
            cal.setTime(d);
            // Hour and minute are not padded: an input ending in 09:05 gives "9:5". Input that
            // fails to parse is returned unchanged.
            return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime;
    }

    @SuppressLint("SimpleDateFormat")
    public static long dateToTi(String datetime) {
        long mili = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
            Date d = f.parse(datetime);
            // With no date part, the parsed time falls on the epoch day in the default zone. The
            // result is therefore the time-of-day offset from the epoch in that zone: for example,
            // 01:00:00 in a UTC zone gives 3,600,000. A parse failure returns 0.
            mili = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return mili;
    }

    @SuppressLint("SimpleDateFormat")
    public static long dateToTm(String datetime) {
        long mili = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            Date d = f.parse(datetime);
            // Works the same way as dateToTi, with minutes as the finest field.
            mili = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return mili;
    }

    @SuppressLint("SimpleDateFormat")
    public static long dateToTiD(String datetime) {
        long mili = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date d = f.parse(datetime);
            // Returns midnight local time of the given day in epoch milliseconds, or 0 on failure.
            mili = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return mili;
    }

    @SuppressLint("SimpleDateFormat")
    public static long dateToTiM(String datetime) {
        long mili = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            Date d = f.parse(datetime);
            // Returns midnight local time on the first day of the month in milliseconds, the same
            // instant that date2TimeStamp returns in seconds.
            mili = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return mili;
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is stored before comparing, so every call, fast or not, restarts the 200 ms
        // window. For example, calls at t, t+150 and t+300 give false, true, true. The very first
        // call compares against 0 and so reports false.
        lastClickTime = time;
        return !(timeD >= MIN_CLICK_DELAY_TIME);
    }

    /**
     * yyyy-MM-dd HH:mm时间格式转换成yyyy年MM月dd日
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateTodate(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = f.parse(datetime);
        }
        catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
        // Only the date part is kept, and the hour and minute are dropped. Input that fails to
        // parse comes back as given.
        return new SimpleDateFormat("yyyy年MM月dd日").format(d);
    }

    /**
     * yyyy-MM-dd时间格式换成yyyy年MM月dd日
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateTodate1(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = f.parse(datetime);
        }
        catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
        return new SimpleDateFormat("yyyy年MM月dd日").format(d);
    }

    /**
     * 一个月中的当前日期
     */
    public static int getTimeInMonth() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Day of the month, from 1 to 31, in the default time zone.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
