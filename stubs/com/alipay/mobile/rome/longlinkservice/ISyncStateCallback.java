// Stand-in for mPaaS sync's ISyncStateCallback: told each time the sync link's state changes.
package com.alipay.mobile.rome.longlinkservice;

public interface ISyncStateCallback {
    enum SyncState {
        CONNECTING,
        NOT_AVAILABLE,
        CONNECTED,
        CONNECT_FAILED
    }

    void onSyncStateChanged(SyncState state);
}
