/*
 * Stand-in for com.blankj:utilcode (com.blankj.utilcode.util.ToastUtils), written from this app's
 * calls; shows a long toast on the main thread from any thread.
 */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showLong(CharSequence text) {
        HANDLER.post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show());
    }
}
