// Stand-in for the mPaaS framework's MicroApplicationContext: a service registry keyed by
// name (callers use the interface's class name) plus the application context.
package com.alipay.mobile.framework;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
    }

    /** Registers or replaces the service under name. */
    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    /** The service registered under name, or null if none is. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return name == null ? null : (T) services.get(name);
    }

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
