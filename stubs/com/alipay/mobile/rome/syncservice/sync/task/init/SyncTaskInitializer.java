// Stand-in for the sync service's SyncTaskInitializer: readies the sync database before the link
// brings messages.
package com.alipay.mobile.rome.syncservice.sync.task.init;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;

public class SyncTaskInitializer {
    private SyncTaskInitializer() {
    }

    public static void init() {
        SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext()).msgIdTable();
    }
}
