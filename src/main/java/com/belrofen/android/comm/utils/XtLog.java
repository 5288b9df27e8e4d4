/*
 * Wraps android.util.Log at debug, info and warn levels with caller-given tags, turning a null
 * message into the text "null". It also returns a throwable's stack trace as a string.
 */
package com.belrofen.android.comm.utils;

import android.util.Log;

/**
 * 日志
 */
public final class XtLog {

    private XtLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * 异常堆栈信息
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
