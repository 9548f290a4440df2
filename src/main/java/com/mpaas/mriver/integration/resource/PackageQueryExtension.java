/*
 * Supplies the resource packages for an app: a fresh main package on each call, a plugin package,
 * and an optional shared package taken from the global package pool. For the plugin package, the
 * caller's plugin model is swapped for the one the plugin resource manager resolves. Which model
 * reaches PluginResourcePackage depends on both the caller's version pin and what the manager
 * finds.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.content.MainResourcePackage;
import com.alibaba.ariver.resource.content.PluginResourcePackage;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.config.TinyAppConfig;

import java.util.HashSet;
import java.util.Set;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Product = ":com-mpaas-mriver-mriver", Level = "product")
public class PackageQueryExtension implements PackageQueryPoint {

    private static final String TAG = "PackageQueryExtension";

    /**
     * App id whose package is fetched from the global pool when TinyAppConfig enables collection.
     */
    private static final String TINY_WEB_APPX_T2_COMMON_APPID = "68688061";

    @Override
    public ResourcePackage createPluginPackage(AppModel app, PluginModel plugin, ResourceContext resourceContext) {
        String pluginId = "";
        String version = "";
        // A null plugin leaves both id and version empty before the lookup.
        if (plugin != null) {
            pluginId = plugin.getAppId();
            boolean isSpecifiedVersion = plugin.isSpecified_version();
            // A version is requested only when the plugin pins one; otherwise the empty string is
            // passed, so version "1.2.0" with specified_version false queries with "".
            version = isSpecifiedVersion ? plugin.getVersion() : "";
        }
        PluginModel match = RVProxy.get(RVPluginResourceManager.class).getRequiredPlugin(pluginId, version);
        if (match != null) {
            // The resolved model is marked as pinned exactly when a version was requested, and
            // then replaces the caller's model; with no match, the caller's model, possibly null,
            // is used.
            match.setSpecified_version(!TextUtils.isEmpty(version));
            plugin = match;
        }
        RVLogger.d(TAG, "createPluginPackage plugin: " + pluginId + " " + version + " " + plugin + " " + match);
        return new PluginResourcePackage(app, plugin, resourceContext);
    }

    @Override
    public ResourcePackage getMainPackage(ResourceContext resourceContext) {
        return new MainResourcePackage(resourceContext);
    }

    @Override
    public Set<ResourcePackage> getResourcePackages(ResourceContext resourceContext) {
        Set<ResourcePackage> offlineResourcePackages = new HashSet<>();
        // The set is empty unless isCollectT2 agrees for this app id and tiny-app flag, in which
        // case it holds the single pooled package.
        if (TinyAppConfig.getInstance().isCollectT2(resourceContext.getAppId(), resourceContext.getApp().isTinyApp())) {
            offlineResourcePackages.add(GlobalPackagePool.getInstance().add(TINY_WEB_APPX_T2_COMMON_APPID));
        }
        return offlineResourcePackages;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
