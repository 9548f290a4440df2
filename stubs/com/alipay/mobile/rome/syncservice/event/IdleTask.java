// Stand-in for the sync service's IdleTask, run when the app is idle: it trims the table of seen
// message ids to its newest MAX_MSG_IDS rows.
package com.alipay.mobile.rome.syncservice.event;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.sync.db.SyncMsgIdTable;
import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;

public class IdleTask implements Runnable {
    static final int MAX_MSG_IDS = 2000;

    @Override
    public void run() {
        SyncMsgIdTable table = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext()).msgIdTable();
        long count = table.getTotalCount();
        if (count > MAX_MSG_IDS) {
            table.deleteByCount((int) (count - MAX_MSG_IDS));
        }
    }
}
