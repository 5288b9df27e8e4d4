/*
 * Tracks every Activity created after init: each one is added to a shared list on creation and
 * removed on destruction. finishAllActivity uses that list to close them all at once. init must
 * run before the first Activity is created, or earlier ones are never tracked. Every access locks
 * the list on itself.
 */
package com.belrofen.android.comm.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * App 工具：记录当前存活的 Activity
 */
public final class XtAppUtils {

    /**
     * Holds strong references, so an Activity stays reachable until its destroy callback removes
     * it or the list is cleared.
     */
    private static final List<Activity> ACTIVITY_LIST = new LinkedList<>();

    private XtAppUtils() {
    }

    /**
     * 初始化，注册 Activity 生命周期回调
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ACTIVITY_LIST) {
                    ACTIVITY_LIST.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITY_LIST) {
                    ACTIVITY_LIST.remove(activity);
                }
            }
        });
    }

    /**
     * 关闭所有 Activity
     */
    public static void finishAllActivity() {
        List<Activity> activities;
        synchronized (ACTIVITY_LIST) {
            // Copying and clearing under the lock, then finishing outside it, keeps the later
            // destroy callbacks from changing the list while it is iterated.
            activities = new ArrayList<>(ACTIVITY_LIST);
            ACTIVITY_LIST.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
