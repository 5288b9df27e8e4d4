/*
 * Converts between epoch milliseconds and text in the default time zone, using either a date
 * pattern or a date-and-minute pattern chosen by a boolean.
 */
package com.jalrelia.afic.ui.salary.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳互转
 */
public class DateFormatUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 时间戳转字符串，showTime 为 true 时精确到分钟（yyyy-MM-dd HH:mm），否则为 yyyy-MM-dd
     */
    public static String long2Str(long timestamp, boolean showTime) {
        return new SimpleDateFormat(showTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * 字符串转时间戳（只解析开头符合格式的部分），解析失败返回 0
     */
    public static long str2Long(String dateStr, boolean showTime) {
        if (dateStr == null) {
            return 0;
        }
        try {
            // A new formatter on each call avoids sharing SimpleDateFormat, which is not
            // thread-safe. parse reads from the start and ignores trailing text, so seconds after
            // the minutes are dropped, and the date-only pattern turns any time part into
            // midnight.
            return new SimpleDateFormat(showTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
