// Stand-in for mPaaS sync's BaseSyncMessage: what every downstream item carries, the user (or
// device) it is for, its business and its id.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class BaseSyncMessage {
    public String userId;
    public String biz;
    public String id;
}
