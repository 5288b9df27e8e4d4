/*
 * Persists a token and a salt as two string entries in shared preferences, reached statically
 * through the application context from Utils.getApp(), so any caller can read back what another
 * caller cached.
 */
package com.belrofen.android.comm.net.bean;

import com.blankj.utilcode.util.Utils;
import com.belrofen.android.comm.utils.SharedPreferencesUtil;

/**
 * 本地token缓存
 */
public class LocalTokenCache {

    private static String CURR_TIME_SALT = "KEY_CURR_TIME_SALT";
    private static String CURR_TIME_TOKEN = "KEY_CURR_TIME_TOKEN";

    /**
     * token
     */
    public static String getLocalToken() {
        // Each getter falls back to an empty default when nothing has been cached yet, so callers
        // get a string rather than null.
        return SharedPreferencesUtil.getString(Utils.getApp(), CURR_TIME_TOKEN, "");
    }

    public static void cacheLocalToken(String token) {
        SharedPreferencesUtil.setParam(Utils.getApp(), CURR_TIME_TOKEN, token);
    }

    /**
     * salt
     */
    public static String getLocalSalt() {
        return SharedPreferencesUtil.getString(Utils.getApp(), CURR_TIME_SALT, "");
    }

    public static void cacheLocalSalt(String salt) {
        SharedPreferencesUtil.setParam(Utils.getApp(), CURR_TIME_SALT, salt);
    }

}
