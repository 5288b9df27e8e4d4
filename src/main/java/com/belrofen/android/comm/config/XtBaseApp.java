/*
 * Sets the app-wide instance first, then installs the crash handler and initializes XtAppUtils
 * with it.
 */
package com.belrofen.android.comm.config;

import android.app.Application;

import com.belrofen.android.comm.utils.XtAppUtils;

/**
 * 描述: App 通用的一些设置
 */

public class XtBaseApp extends Application {
    protected static XtBaseApp xtBaseApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before CrashUtils runs, because its crash handler reads instance() for the cache
        // directory.
        xtBaseApp = this;
        CrashUtils.instance();
        XtAppUtils.init(xtBaseApp);
    }

    public static XtBaseApp instance() {
        return xtBaseApp;
    }
}
