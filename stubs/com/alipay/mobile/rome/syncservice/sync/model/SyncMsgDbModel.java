// Stand-in for the sync service's SyncMsgDbModel: one business's message as the sync database
// keeps it: principal, business, sync key, pf, payload (md) and app.
package com.alipay.mobile.rome.syncservice.sync.model;

public class SyncMsgDbModel {
    public String userId;
    public String biz;
    public String sKey;
    public String pf;
    public String md;
    public String appName;

    @Override
    public String toString() {
        return "SyncMsgDbModel[userId=" + userId + ", biz=" + biz + ", sKey=" + sKey + ", pf=" + pf + ", md=" + md
                + ", appName=" + appName + "]";
    }
}
