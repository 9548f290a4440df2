// Stand-in for the sync service's BizListenerManager: the service it reports for, and the keys of
// the business statistics reported so far.
package com.alipay.mobile.rome.syncservice.bizreport;

import com.alipay.mobile.rome.longlinkservice.ILongLinkSyncService;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BizListenerManager {
    private static final BizListenerManager INSTANCE = new BizListenerManager();

    private final Set<String> bizKeys = ConcurrentHashMap.newKeySet();
    private volatile ILongLinkSyncService service;

    private BizListenerManager() {
    }

    public static BizListenerManager getInstance() {
        return INSTANCE;
    }

    public void init(ILongLinkSyncService service) {
        this.service = service;
    }

    public void recordBizKey(String key) {
        bizKeys.add(key);
    }
}
