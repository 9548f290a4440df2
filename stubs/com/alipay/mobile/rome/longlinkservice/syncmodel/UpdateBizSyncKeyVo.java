// Stand-in for mPaaS sync's UpdateBizSyncKeyVo: a business's sync key set from outside the link.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class UpdateBizSyncKeyVo {
    public String userId;
    public String biz;
    public String sKey;
    public String appName;

    public UpdateBizSyncKeyVo(String userId, String biz, String sKey) {
        this.userId = userId;
        this.biz = biz;
        this.sKey = sKey;
    }

    @Override
    public String toString() {
        return "UpdateBizSyncKeyVo[userId=" + userId + ", biz=" + biz + ", sKey=" + sKey + ", appName=" + appName + "]";
    }
}
