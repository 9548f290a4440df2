package com.alipay.mobile.rome.syncservice.sync;

/**
 * The sync key of each business: how far its messages have been handled. Kept in the sync-info
 * preferences, per user or per device as the business's dimension says.
 */
public final class BizSyncKeyManager {
    private static volatile BizSyncKeyManager instance;

    private final SharedPrefSyncKeyInfo syncKeyInfo = new SharedPrefSyncKeyInfo();

    private BizSyncKeyManager() {
    }

    public static BizSyncKeyManager getInstance() {
        if (instance == null) {
            synchronized (BizSyncKeyManager.class) {
                if (instance == null) {
                    instance = new BizSyncKeyManager();
                }
            }
        }
        return instance;
    }

    public long getSyncKey(String biz, String userId, String appName) {
        return syncKeyInfo.getBizSkey(biz, userId, appName);
    }

    public void setSyncKey(String biz, long syncKey, String userId, String appName) {
        syncKeyInfo.setBizSkey(biz, syncKey, userId, appName);
    }
}
