// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), written from this app's calls; there is no push server:
// once initialized and given a GTIntentService subclass, it hands that service this install's client id (a UUID kept in
// the SharedPreferences "afic_push_stub") through onReceiveClientId, posted to the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "afic_push_stub";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager sInstance;

    private Context appContext;
    private Class<? extends GTIntentService> intentServiceClass;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        appContext = context.getApplicationContext();
        if (intentServiceClass != null) {
            postClientId();
        }
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        intentServiceClass = userIntentService;
        if (appContext != null) {
            postClientId();
        }
    }

    /** No push server to report to: nothing is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.w(TAG, "sendFeedbackMessage: no push server, feedback " + actionId + " for " + taskId + "/" + messageId + " not sent");
        return false;
    }

    private void postClientId() {
        final Context context = appContext;
        final Class<? extends GTIntentService> serviceClass = intentServiceClass;
        new Handler(Looper.getMainLooper()).post(() -> {
            GTIntentService service;
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create " + serviceClass.getName(), e);
            }
            service.onReceiveClientId(context, clientId(context));
        });
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        return cid;
    }
}
