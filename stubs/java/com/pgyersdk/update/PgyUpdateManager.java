// Stand-in for the Pgyer update SDK (com.pgyersdk.update.PgyUpdateManager), written from this app's calls; the update
// service is a setting: register() reports the version named by the Java system properties "afic.update.versionName",
// "afic.update.releaseNote" and "afic.update.downloadURL" (no versionName = no update). downLoadApk really downloads
// the URL into the app's files dir; installApk starts the package installer for the file.
package com.pgyersdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {

    public static final String PROP_VERSION_NAME = "afic.update.versionName";
    public static final String PROP_RELEASE_NOTE = "afic.update.releaseNote";
    public static final String PROP_DOWNLOAD_URL = "afic.update.downloadURL";

    private static final String FILE_PROVIDER = "com.jalrelia.afic.file.provider";
    private static final String APK_NAME = "update.apk";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static DownloadFileListener sDownloadFileListener;

    public static class Builder {
        private boolean deleteHistoryApk;
        private UpdateManagerListener updateManagerListener;
        private DownloadFileListener downloadFileListener;

        // forced / userCanRetry only steer the SDK's own dialogs, which the app replaces with its listeners.
        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            this.deleteHistoryApk = deleteHistoryApk;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.updateManagerListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            this.downloadFileListener = listener;
            return this;
        }

        public void register() {
            sDownloadFileListener = downloadFileListener;
            if (deleteHistoryApk) {
                File[] files = downloadDir(appContext()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().endsWith(".apk")) {
                            file.delete();
                        }
                    }
                }
            }
            final UpdateManagerListener listener = updateManagerListener;
            // In this stub the update check never fails, so checkUpdateFailed is never called; the
            // Pgyer SDK asks its server for the latest version and reports a failed check through
            // checkUpdateFailed.
            sMainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                String versionName = System.getProperty(PROP_VERSION_NAME);
                if (TextUtils.isEmpty(versionName)) {
                    listener.onNoUpdateAvailable();
                    return;
                }
                AppBean appBean = new AppBean();
                appBean.setVersionName(versionName);
                appBean.setReleaseNote(System.getProperty(PROP_RELEASE_NOTE));
                appBean.setDownloadURL(System.getProperty(PROP_DOWNLOAD_URL));
                listener.onUpdateAvailable(appBean);
            });
        }
    }

    public static void downLoadApk(final String url) {
        final DownloadFileListener listener = sDownloadFileListener;
        final File apk = new File(downloadDir(appContext()), APK_NAME);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                long total = conn.getContentLength();
                long count = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        count += n;
                        if (total > 0) {
                            final int percent = (int) (count * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                postProgress(listener, percent);
                            }
                        }
                    }
                }
                if (lastPercent != 100) {
                    postProgress(listener, 100);
                }
                if (listener != null) {
                    sMainHandler.post(() -> listener.downloadSuccessful(apk));
                }
            } catch (IOException e) {
                apk.delete();
                if (listener != null) {
                    sMainHandler.post(listener::downloadFailed);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "PgyDownload").start();
    }

    public static void installApk(File file) {
        Context context = appContext();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24 && context.getPackageManager().resolveContentProvider(FILE_PROVIDER, 0) != null) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void postProgress(final DownloadFileListener listener, final int percent) {
        if (listener != null) {
            sMainHandler.post(() -> listener.onProgressUpdate(percent));
        }
    }

    private static File downloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** The SDK is not handed a Context by the app: it uses the running Application. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
