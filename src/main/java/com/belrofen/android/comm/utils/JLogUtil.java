/*
 * Thin wrappers over android.util.Log that pass every message through String.valueOf, so a null
 * message logs as the text "null". The forms without a tag use the fixed tag JLogUtil.
 */
package com.belrofen.android.comm.utils;

import android.util.Log;

/**
 * 调试日志
 */
public final class JLogUtil {

    private static final String TAG = "JLogUtil";

    private JLogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 打印当前步骤，带上调用方的类名、方法名和行号
     */
    public static void methodStep(String msg) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        String where = "";
        if (elements.length > 1) {
            // Index 0 is methodStep itself, so index 1 is its caller; a call from Foo.bar logs
            // "Foo.bar(Foo.java:line) msg" with the package stripped from the class name.
            StackTraceElement caller = elements[1];
            String className = caller.getClassName();
            where = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                    + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") ";
        }
        Log.d(TAG, where + msg);
    }
}
