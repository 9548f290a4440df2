// Stand-in for the sync service's SyncUplinkMsgItem: an upstream message waiting for the sync
// server's acknowledgement.
package com.alipay.mobile.rome.syncservice.sync.model;

import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;

public class SyncUplinkMsgItem {
    public String msgId;
    public int sequence;
    public String userId;
    public String biz;
    public String appName;
    public String msgData;
    public SyncUplinkCallbackType callbackType;
    public int retryCount;
}
