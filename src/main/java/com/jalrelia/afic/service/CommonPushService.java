/*
 * Bare Service that does no work of its own, does not support binding, and asks to be restarted
 * when the system kills it.
 */
package com.jalrelia.afic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务的宿主 Service（交给 PushManager.initialize）
 */
public class CommonPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 被系统回收后重新拉起，保持推送连接
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means any client that binds gets no interface.
        return null;
    }
}
