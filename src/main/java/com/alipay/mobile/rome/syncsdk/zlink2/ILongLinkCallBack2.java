/*
 * Eleven callbacks: two hand values back (a string map and a user id string), and nine return
 * nothing and pass packet bytes, a map, a flag, a link state or nothing.
 */
package com.alipay.mobile.rome.syncsdk.zlink2;

import com.alipay.mobile.rome.syncsdk.connection.LinkState;

import java.util.Map;

/**
 * What the link layer tells the sync layer (set with LongLinkManager2.init).
 */
public interface ILongLinkCallBack2 {
    void afterTunnelSwitch();

    Map<String, String> collectInitMergeInfo();

    void collectOldVersion(Map<String, String> data);

    void dynamicBizConfigSwitchChanged(boolean open);

    void onLinkOk();

    void onLinkState(LinkState state);

    void onTunnelSwitch();

    void openShortLinkMode();

    void processPacketSync(byte[] buff, String sourceTunnel);

    void processPacketSyncDirect(byte[] buff);

    String queryUserId();
}
