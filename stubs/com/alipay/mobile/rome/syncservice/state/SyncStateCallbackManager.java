// Stand-in for the sync service's SyncStateCallbackManager: the sync state, and the callbacks
// told when it changes.
package com.alipay.mobile.rome.syncservice.state;

import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncStateCallbackManager {
    private static final List<ISyncStateCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile ISyncStateCallback.SyncState state = ISyncStateCallback.SyncState.NOT_AVAILABLE;

    private SyncStateCallbackManager() {
    }

    public static void register(ISyncStateCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(ISyncStateCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static ISyncStateCallback.SyncState getState() {
        return state;
    }

    public static ISyncStateCallback.SyncState getSyncState() {
        return state;
    }

    /** A new state (not null, not the current one) is kept and told to every callback. */
    public static void setState(ISyncStateCallback.SyncState newState) {
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        for (ISyncStateCallback callback : CALLBACKS) {
            callback.onSyncStateChanged(newState);
        }
    }
}
