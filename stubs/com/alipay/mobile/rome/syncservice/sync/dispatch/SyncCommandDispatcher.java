// Stand-in for the sync service's SyncCommandDispatcher, which takes a business's report that a
// message or command is handled. The item's sync key (the last field of its id) becomes the
// business's sync key when it is newer, and the server gets a 2002 acknowledgement; with the link
// down, the key waits as compensation info for the next 1001.
package com.alipay.mobile.rome.syncservice.sync.dispatch;

import com.alipay.mobile.rome.longlinkservice.syncmodel.BaseSyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.sync.BizSyncKeyManager;
import com.alipay.mobile.rome.syncservice.sync.CompensationSyncKeyInfo;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2002;

import java.util.Collections;

public class SyncCommandDispatcher {
    private SyncCommandDispatcher() {
    }

    public static void dispatchMessage(SyncMessage message) {
        handled(message.userId, message.biz, message.id);
    }

    public static void dispatchCommand(BaseSyncMessage command) {
        handled(command.userId, command.biz, command.id);
    }

    private static void handled(String userId, String biz, String id) {
        String[] fields = id.split(",");
        long syncKey = Long.parseLong(fields[fields.length - 1]);
        String appName = LongLinkAppInfo.getInstance().getMainAppName();
        BizSyncKeyManager keys = BizSyncKeyManager.getInstance();
        if (syncKey > keys.getSyncKey(biz, userId, appName)) {
            keys.setSyncKey(biz, syncKey, userId, appName);
        }
        if (!LongLinkManager2.getInstance().isConnected()) {
            LogUtils.i("SyncCommandDispatcher", "link down, ack kept [ biz=" + biz + " ][ key=" + syncKey + " ]");
            CompensationSyncKeyInfo.getInstance().setBizSkey(biz, syncKey, userId, appName);
            return;
        }
        ProtoBizSyncInfo info = new ProtoBizSyncInfo();
        info.biz_type = SyncRegisterInitializer.getRegister(appName).getBizType(biz);
        info.sync_key = syncKey;
        ProtoSyncOpCode2002 ack = new ProtoSyncOpCode2002();
        ack.biz_sync_info = Collections.singletonList(info);
        LinkSyncManager2.getInstance().sendPacket(ack, 2002);
    }
}
