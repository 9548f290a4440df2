// Stand-in for the sync service's PushNotifySyncEvent: when a push asks for a sync, an up link
// syncs (1001) and a down link connects (its link-ok syncs).
package com.alipay.mobile.rome.syncservice.event;

import com.alipay.mobile.rome.syncadapter.api.IPCAdapterService;
import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;

public class PushNotifySyncEvent implements IPCAdapterService.PushToSyncListener {
    @Override
    public void onPushToSync() {
        if (LongLinkManager2.getInstance().isConnected()) {
            LinkSyncManager2.getInstance().sendSync1001();
            return;
        }
        ConnManager manager = LongLinkService.getInstance().getConnManager();
        if (manager != null) {
            manager.connect();
        }
    }
}
