/*
 * Captures uncaught exceptions for the whole app: the first instance() call installs the singleton
 * as the default handler and keeps the previous one. On a crash it writes the stack trace to an
 * .elog file named from the current time, under errorlog in the external cache directory. It then
 * hands the same thread and throwable to the previous handler and finishes all activities.
 */
package com.belrofen.android.comm.config;

import com.belrofen.android.comm.utils.XtAppUtils;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.belrofen.android.comm.utils.XtLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 描述: Crash 直接全面捕捉应用异常，在异常日志
 */

public final class CrashUtils implements Thread.UncaughtExceptionHandler {

    private static CrashUtils crashUtils;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public static synchronized CrashUtils instance() {
        if (crashUtils == null) {
            crashUtils = new CrashUtils();
        }
        return crashUtils;
    }

    private CrashUtils() {
        // Read before replacing, so crashes still reach the earlier handler afterwards.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Write failures are only printed, so the delegation below still runs.
        try {
            //导出异常信息到SD卡中
            File file = new File(XtBaseApp.instance().getExternalCacheDir() + "/errorlog",
                    XtDateUtils.formatYMDHMSS(System.currentTimeMillis()) + ".elog");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(XtLog.getStackTraceString(e).getBytes());
                outputStream.flush();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        uncaughtExceptionHandler.uncaughtException(t, e);
        XtAppUtils.finishAllActivity();
    }
}
