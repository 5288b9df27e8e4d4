/*
 * Splash screen that waits for three independent signals before moving on: a minimum 1.5-second
 * delay, server initialization (counted at once when there is no saved login), and the permission
 * flow reaching onSelfCreate. A background thread waits on the latch. It then registers push and
 * opens MainActivity_ when a login is saved, or opens LoginActivity_ otherwise, and finishes.
 * onDestroy releases the latch so that thread never waits forever.
 */
package com.jalrelia.afic.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.NetworkUtils;
import com.igexin.sdk.PushManager;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.XtLog;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.ser.InitHttpServer;
import com.jalrelia.afic.service.CommonPushService;
import com.jalrelia.afic.service.PushIntentService;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class SplashActivity extends BaseActivity {
    final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    final int ACT_PERMISSION_REQ = 100;
    private InitHttpServer initHttpServer;

    /**
     * The count of 3 matches the three countDown sources: the delay, the server step and
     * onSelfCreate.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(3);
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarantees the splash screen stays up for at least 1500 ms, even when the other two
        // steps finish sooner.
        handler.postDelayed(() -> countDownLatch.countDown(), 1500);
        if (SharedUtils.getLogin() != null) {
            // The saved tokens go into the HTTP header before server initialization starts.
            HttpManager.instance().setHeader(SharedUtils.getLogin().authToken, SharedUtils.getLogin().authTokenSSL);
            initHttpServer = new InitHttpServer(new InitHttpServer.OnCallBack() {
                @Override
                public void onFinish() {
                    countDownLatch.countDown();
                }

                @Override
                public void onFail(Set<String> res) {
                    // Builds a numbered list, e.g. {"A","B"} gives "1.A\n2.B\n" followed by the
                    // retry question. An empty set means a timeout.
                    StringBuffer msg = new StringBuffer();
                    if (res.size() > 0) {
                        int i = 1;
                        for (String s : res) {
                            msg.append(i).append(".").append(s).append("\n");
                            i++;
                        }
                        msg.append("是否重试？");
                    }else{
                        msg.append("初始化超时，是否重试？");
                    }
                    // The dialog is shown on the UI thread. Retry calls start again without
                    // counting down, so the latch waits for a later onFinish. Cancel finishes the
                    // activity, which releases the latch in onDestroy.
                    runOnUiThread(() -> new AlertDialog.Builder(context)
                            .setMessage(msg.toString())
                            .setOnCancelListener(di -> finish())
                            .setNegativeButton("取消", (d, i) -> finish())
                            .setPositiveButton("重试", (d, i) -> initHttpServer.start())
                            .show());
                }
            });
            initHttpServer.start();
        } else {
            // With no saved login there is no server step, so its count is used up right away.
            countDownLatch.countDown();
        }
        // Waiting on a separate thread keeps await from blocking the UI thread.
        new Thread(() -> {
            try {
                countDownLatch.await();
                // After onDestroy has drained the latch, isDestroyed is true (and isFinishing too
                // unless the splash is only being made again), so no screen is opened for a
                // splash that has already closed.
                if (!isFinishing() && !isDestroyed()) {
                    if (SharedUtils.getLogin() != null) {
                        initPushServer();
                        startActivity(new Intent(context, MainActivity_.class));
                    } else {
                        startActivity(new Intent(context, LoginActivity_.class));
                    }
                    finish();
                } else {
                    XtLog.w(tag, "Activity 已经销毁了");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void initPushServer() {
        // Push registration is skipped when there is no network connection.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        JLogUtil.methodStep("【个推】正在注册客户端...");
        PushManager.getInstance().initialize(this.getApplicationContext(), CommonPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_loading;
    }

    @Override
    protected String[] getCheckSelfPermission() {
        return PERMISSION;
    }

    @Override
    protected void onDeniedPermissions(String[] deniedPermissions) {
        super.onDeniedPermissions(deniedPermissions);
        new AlertDialog.Builder(context)
                .setMessage("App需要使用【存储空间、相机】权限，请您进行设置")
                .setNegativeButton("取消", (d, i) -> finish())
                .setPositiveButton("设置",
                        (d, i) -> startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName())), ACT_PERMISSION_REQ)
                ).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACT_PERMISSION_REQ) {
            // On return from the settings screen, permissions are requested again if any are still
            // missing on API 23 and above; otherwise startup goes on. The request code WHAT_PERMISSION is
            // separate from ACT_PERMISSION_REQ.
            if (!checkSelfPermission(getCheckSelfPermission()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(getCheckSelfPermission(), WHAT_PERMISSION);
            } else {
                onSelfCreate();
            }
        }
    }

    @Override
    protected void onSelfCreate() {
        super.onSelfCreate();
        // Counts the third signal, the permission step.
        countDownLatch.countDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getCount returns a long. Counting down every remaining step wakes the waiting thread,
        // which then sees isDestroyed and skips navigation.
        int n = (int) countDownLatch.getCount();
        for (int i = 0; i < n; i++) {
            countDownLatch.countDown();
        }
    }
}
