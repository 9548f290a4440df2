// Stand-in for the sync service's SyncRegisterManagerFactory: per app (the main app's for an empty
// name), the callbacks that the businesses registered, for their downstream messages and for their
// upstream results. A business that registers while the link is up asks the server for what is
// waiting for it (1001); one that registers a send callback gets its waiting messages sent.
package com.alipay.mobile.rome.syncservice.sync.register;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.common.SyncContextUtils;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncRegisterManagerFactory {
    private static final Map<String, SyncRegisterManager> MANAGERS = new ConcurrentHashMap<>();

    private SyncRegisterManagerFactory() {
    }

    public static SyncRegisterManager getSyncRegisterManager(String appName) {
        String key = SyncContextUtils.isDefaultNamespace(appName) ? "" : appName;
        return MANAGERS.computeIfAbsent(key, k -> new SyncRegisterManager());
    }

    public static class SyncRegisterManager {
        private final Map<String, ISyncCallback> bizCallbacks = new ConcurrentHashMap<>();
        private final Map<String, ISyncUpCallback> sendCallbacks = new ConcurrentHashMap<>();

        SyncRegisterManager() {
        }

        public void registerBizCallback(String biz, ISyncCallback callback) {
            bizCallbacks.put(biz, callback);
            if (LongLinkManager2.getInstance().isConnected()) {
                LinkSyncManager2.getInstance().sendSync1001();
            }
        }

        public void unregisterBizCallback(String biz) {
            bizCallbacks.remove(biz);
        }

        public ISyncCallback getBizCallback(String biz) {
            return biz == null ? null : bizCallbacks.get(biz);
        }

        public void registerSendCallback(String biz, ISyncUpCallback callback) {
            if (biz == null || callback == null) {
                return;
            }
            sendCallbacks.put(biz, callback);
            SyncUplinkHandler.getInstance().onSendCallbackRegistered(biz);
        }

        public void unregisterSendCallback(String biz) {
            sendCallbacks.remove(biz);
        }

        public ISyncUpCallback getSendCallback(String biz) {
            return biz == null ? null : sendCallbacks.get(biz);
        }
    }
}
