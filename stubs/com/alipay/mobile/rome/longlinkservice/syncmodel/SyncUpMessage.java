// Stand-in for mPaaS sync's SyncUpMessage: an upstream message of a business; expireTime is how
// long (ms) it may wait for the server's acknowledgement, 0 for no limit.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncUpMessage {
    public String biz;
    public String msgData;
    public String appName;
    public long expireTime;
}
