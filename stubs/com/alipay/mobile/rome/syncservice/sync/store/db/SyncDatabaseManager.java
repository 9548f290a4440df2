// Stand-in for the sync service's SyncDatabaseManager: repairs the sync database by opening it
// again, and resets it by deleting it first.
package com.alipay.mobile.rome.syncservice.sync.store.db;

import android.content.Context;

import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;

public class SyncDatabaseManager {
    private final Context context;

    private SyncDatabaseManager(Context context) {
        this.context = context;
    }

    public static SyncDatabaseManager getInstance(Context context) {
        return new SyncDatabaseManager(context);
    }

    public void resetDatabase() {
        SyncMsgDatabase.getInstance(context).reopen(true);
    }

    public void repairDatabase() {
        SyncMsgDatabase.getInstance(context).reopen(false);
    }
}
