// Stand-in for the sync service's SyncRegisterInitializer: the business register of each app (the
// main app's for an empty name). init, forApp, getInstance and getRegister are the forms its
// callers use for the same lookup.
package com.alipay.mobile.rome.syncservice.sync.register;

import com.alipay.mobile.rome.syncservice.common.SyncContextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncRegisterInitializer {
    private static final Map<String, SyncBizRegister> REGISTERS = new ConcurrentHashMap<>();

    private SyncRegisterInitializer() {
    }

    public static SyncBizRegister init(String appName) {
        return getRegister(appName);
    }

    public static SyncBizRegister forApp(String appName) {
        return getRegister(appName);
    }

    public static SyncBizRegister getInstance(String namespace) {
        return getRegister(namespace);
    }

    public static SyncBizRegister getRegister(String appName) {
        String key = SyncContextUtils.isDefaultNamespace(appName) ? "" : appName;
        return REGISTERS.computeIfAbsent(key, k -> new SyncBizRegister());
    }
}
