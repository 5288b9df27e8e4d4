/*
 * Reports whether the active network is connected, using the context from XtBaseApp.instance() to
 * reach the connectivity service.
 */
package com.belrofen.android.comm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrofen.android.comm.config.XtBaseApp;

/**
 * 网络状态
 */
public final class XtNetUtils {

    private XtNetUtils() {
    }

    /**
     * 当前是否有可用网络连接
     */
    public static boolean isNet() {
        ConnectivityManager manager = (ConnectivityManager) XtBaseApp.instance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and a missing active network count as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
