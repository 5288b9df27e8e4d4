/*
 * Stand-in for com.blankj:utilcode (com.blankj.utilcode.util.NetworkUtils), written from this app's
 * calls; asks ConnectivityManager whether the active network is connected (needs
 * android.permission.ACCESS_NETWORK_STATE).
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
