// Stand-in for the Ariver kernel's RVProxy: the process-wide registry of proxies and services, one
// implementation per type. The kernel's own extension, executor, permission, screen orientation,
// transport and event tracking services are there from the start.
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.proxy.RVScreenOrientationProxy;
import com.alibaba.ariver.commonability.device.jsapi.system.SystemInfoBridgeExtension;
import com.alibaba.ariver.console.DebugConsoleBridgeExtension;
import com.alibaba.ariver.engine.common.embedview.EmbedViewBridgeExtension;
import com.alibaba.ariver.engine.common.resources.PackageResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.api.proxy.DefaultAuthenticationProxy;
import com.alibaba.ariver.remotedebug.core.RemoteDebugLink;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    static {
        final ExtensionManager manager = new ExtensionManager();
        // The kernel's own resource loading, actions and remote debug link.
        manager.getExtensionRegistry().register(PackageResourceLoadPoint.class, App.class);
        manager.getExtensionRegistry().register(SystemInfoBridgeExtension.class, App.class);
        manager.getExtensionRegistry().register(EmbedViewBridgeExtension.class, App.class);
        manager.getExtensionRegistry().register(DebugConsoleBridgeExtension.class, App.class);
        manager.getExtensionRegistry().register(RemoteDebugLink.class, App.class);
        PROXIES.put(RVExtensionService.class, new RVExtensionService() {
            @Override
            public ExtensionManager getExtensionManager() {
                return manager;
            }
        });
        PROXIES.put(AuthenticationProxy.class, new DefaultAuthenticationProxy());
        PROXIES.put(RVScreenOrientationProxy.class, new RVScreenOrientationProxy.Default());
        PROXIES.put(RVTransportService.class, new RVTransportService.Default());
        PROXIES.put(EventTracker.class, new EventTracker.Default());
        PROXIES.put(RVExecutorService.class, (RVExecutorService) type -> runnable -> ExecutorUtils.execute(type, runnable));
    }

    private RVProxy() {
    }

    /** The implementation registered for type, or null when there is none. */
    public static <T> T get(Class<T> type) {
        return get(type, false);
    }

    public static <T> T get(Class<T> type, boolean nullable) {
        return type.cast(PROXIES.get(type));
    }

    public static <T> T get(Node node, Class<T> type, boolean nullable) {
        return get(type, nullable);
    }

    /** Registers or replaces the implementation of type; null removes it. */
    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }
}
