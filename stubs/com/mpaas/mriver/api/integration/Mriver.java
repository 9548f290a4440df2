// Stand-in for mriver's Mriver facade: container settings, proxies and points, and starting a
// mini-program in the host's page Activity.
package com.mpaas.mriver.api.integration;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionRegistry;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.app.api.App;
import com.mpaas.mriver.integration.config.MRCustomConfigProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Mriver {
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();

    private Mriver() {
    }

    /** A setting of the container; it comes before the built-in ones (MRCustomConfigProxy). */
    public static void setConfig(String key, String value) {
        if (RVProxy.get(MRCustomConfigProxy.class) == null) {
            RVProxy.set(MRCustomConfigProxy.class, CONFIG::get);
        }
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
    }

    public static <T> void setProxy(Class<T> type, T proxy) {
        RVProxy.set(type, proxy);
    }

    /**
     * Registers the extension class named; the points it implements are its types, and those named
     * in points (intercepted before) ask it ahead of their other extensions.
     */
    public static void registerPoint(String extensionClassName, List<String> points) {
        try {
            Class<? extends Extension> c = Class.forName(extensionClassName).asSubclass(Extension.class);
            ExtensionRegistry registry = RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry();
            if (points == null || points.isEmpty()) {
                registry.register(c, App.class);
            } else {
                registry.registerFirst(c, App.class);
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("no extension class " + extensionClassName, e);
        }
    }

    public static void startApp(Activity activity, String appId, Bundle startParams) {
        PageActivity.start(activity, appId, startParams);
    }

    /** A mixed web and native (cube) app; its web pages start as a web app. */
    public static void startMixApp(Activity activity, String appId, Bundle startParams, Bundle sceneParams) {
        PageActivity.start(activity, appId, startParams);
    }
}
