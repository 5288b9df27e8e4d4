/*
 * Stand-in for com.blankj:utilcode (com.blankj.utilcode.util.Utils), written from this app's calls;
 * holds the Application that the other stand-in utils use as their Context.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void init(Application app) {
        sApplication = app;
    }

    public static Application getApp() {
        if (sApplication == null) {
            throw new NullPointerException("Utils.init(Application) has not been called");
        }
        return sApplication;
    }
}
