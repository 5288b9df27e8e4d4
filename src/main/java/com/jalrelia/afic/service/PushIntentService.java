/*
 * Receives the push SDK's callbacks once LoginActivity registers this class with PushManager. A
 * pass-through message is acknowledged back to the SDK and its payload is logged. A new client id
 * is handed to the UI as a PushEvent on the default EventBus, where LoginActivity caches it for
 * login requests. The other callbacks only log or do nothing.
 */
package com.jalrelia.afic.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.event.PushEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推消息回调服务，继承 GTIntentService
 */

public class PushIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdkDemo";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.w(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        
        // The acknowledgement is keyed on the message's task id and message id together. Its
        // boolean result is only logged, so a failed feedback changes nothing else here.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90061);
        Log.w(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.w(TAG, "收到一条透传消息 ---> " + new String(payload));
    }

    /**
     * 获取 Client ID
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The event is posted, not made sticky, so only subscribers registered at that moment
        // receive the id, such as an open LoginActivity.
        EventBus.getDefault().post(new PushEvent(clientId));
    }

    /**
     * 收到在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        gtCmdMessage.getAction();
    }



    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        JLogUtil.d("GetuiSdkDemo", "onNotificationMessageArrived");
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        JLogUtil.d("GetuiSdkDemo", "onNotificationMessageClicked");
    }
}
