// Stand-in for mPaaS's MPSync facade over the sync (push) service. For now it only keeps the
// business callbacks, the user, the foreground flag and a connected flag (set by initialize);
// the host hands messages in through deliver(SyncMessage).
package com.mpaas.mss.adapter.api;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPSync {
    private static final String TAG = "MPSync";

    /** Receives the messages of one business. */
    public interface SyncCallback {
        void onReceiveMessage(SyncMessage message);
    }

    private static final Map<String, SyncCallback> callbacks = new ConcurrentHashMap<>();
    private static volatile String userInfo;
    private static volatile boolean foreground;
    private static volatile boolean connected;

    private MPSync() {
    }

    public static void initialize(Context context) {
        connected = true;
        Log.d(TAG, "initialize");
    }

    public static void registerBiz(String biz, SyncCallback callback) {
        callbacks.put(biz, callback);
    }

    public static void unregisterBiz(String biz) {
        callbacks.remove(biz);
    }

    /** Binds the sync link to a user (the caller passes its session id). */
    public static void updateUserInfo(String userInfo) {
        MPSync.userInfo = userInfo;
    }

    public static void clearUserInfo() {
        userInfo = null;
    }

    public static void appToForeground() {
        foreground = true;
    }

    public static void appToBackground() {
        foreground = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** The business has handled message. */
    public static void reportMsgReceived(SyncMessage message) {
        if (message != null) {
            Log.d(TAG, "received biz=" + message.biz + " id=" + message.id);
        }
    }

    /**
     * Host hook: hands message to the callback registered for message.biz. Returns false when
     * not initialized or no callback is registered for that business.
     */
    public static boolean deliver(SyncMessage message) {
        SyncCallback callback = message.biz == null ? null : callbacks.get(message.biz);
        if (!connected || callback == null) {
            return false;
        }
        Log.d(TAG, "deliver biz=" + message.biz + " id=" + message.id + " userBound=" + (userInfo != null)
                + " foreground=" + foreground);
        callback.onReceiveMessage(message);
        return true;
    }
}
