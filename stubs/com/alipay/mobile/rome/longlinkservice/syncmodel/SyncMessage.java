// Stand-in for mPaaS sync's SyncMessage: one downstream message of a business (biz) for a user.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String userId;
    public String biz;
    public String id;
    public int sOpcode;
    public String msgData;
}
