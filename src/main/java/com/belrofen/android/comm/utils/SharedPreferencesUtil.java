/*
 * Stores and reads string values in one private preferences file, always reached through the
 * application context.
 */
package com.belrofen.android.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public final class SharedPreferencesUtil {

    private static final String FILE_NAME = "comm_share_data";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, String value) {
        // apply commits to memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
