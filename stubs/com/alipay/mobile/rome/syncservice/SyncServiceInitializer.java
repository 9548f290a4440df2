// Stand-in for the sync service's SyncServiceInitializer: init joins the sync layer to the link
// layer (LongLinkManager2 gets the sync side's link callback), start runs the long link, and
// migrate keeps the sync keys of an older version as compensation info.
package com.alipay.mobile.rome.syncservice;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.linkcallback.LongLinkCallbackImpl2;
import com.alipay.mobile.rome.syncservice.sync.CompensationSyncKeyInfo;

import java.util.Map;

public class SyncServiceInitializer {
    private SyncServiceInitializer() {
    }

    public static void init() {
        LongLinkManager2.getInstance().init(new LongLinkCallbackImpl2());
    }

    /** Makes sure the link callback is set (before a migration). */
    public static void initialize() {
        if (LongLinkManager2.getInstance().getLongLinkCallback() == null) {
            init();
        }
    }

    public static void start() {
        LongLinkService.getInstance().start();
    }

    /** Keeps each old (key, sync key) of the current user as old compensation info. */
    public static void migrate(Map<String, String> data) {
        if (data == null) {
            return;
        }
        String appName = LongLinkAppInfo.getInstance().getMainAppName();
        CompensationSyncKeyInfo info = CompensationSyncKeyInfo.getInstance();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            info.saveCompensationOldSyncKeyInfo(LongLinkAppInfo.getInstance().getUserId(), entry.getKey(),
                    entry.getValue(), appName);
        }
        info.markOldKeyHandled(appName);
    }
}
