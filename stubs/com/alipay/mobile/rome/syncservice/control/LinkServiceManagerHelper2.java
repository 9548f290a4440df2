// Stand-in for the sync service's LinkServiceManagerHelper2: the sync side of a link kept inside
// the transport (MMTP), reached through LongLinkManager2.
package com.alipay.mobile.rome.syncservice.control;

import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;

public class LinkServiceManagerHelper2 {
    private static final LinkServiceManagerHelper2 INSTANCE = new LinkServiceManagerHelper2();

    private LinkServiceManagerHelper2() {
    }

    public static LinkServiceManagerHelper2 getInstance() {
        return INSTANCE;
    }

    public void sendPacketUplinkSync(byte[] data) {
        LongLinkManager2.getInstance().sendPacketUplinkSync(data, null, null);
    }

    public void processSyncDirectData(String data) {
        LongLinkManager2.getInstance().processSyncDirectData(data);
    }
}
