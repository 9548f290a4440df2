// Stand-in for mriver's base setup (MRSetupComposer): holds the Application, follows the top
// Activity, and at init registers with the Ariver host what the container's bundle implements
// (proxies, services, extension points, bridge extensions, the embed view), as the kernel would
// load them from the bundle's manifest.
package com.mpaas.mriver.base.setup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.nfc.jsapi.NFCBridgeExtension;
import com.alibaba.ariver.engine.api.RenderFactory;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionRegistry;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.snapshot.ScreenshotObserverExtension;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.resource.api.prepare.AppPreparer;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alipay.mobile.beehive.live.h5.H5BeeLivePushView;
import com.alipay.mobile.beehive.video.h5.H5BeeLivePlayerView;
import com.alipay.mobile.beehive.video.h5.MRBeeLivePlayerView;
import com.alipay.mobile.beehive.video.h5.MRBeeVideoBackInterceptor;
import com.alipay.mobile.beehive.video.h5.MRVideoExtension;
import com.alipay.mobile.nebula.view.H5EmbedPage;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewProvider;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.integration.debug.MRRemoteDebugProxy;
import com.mpaas.mriver.integration.kernel.DynamicKernelInit;
import com.mpaas.mriver.integration.debug.MriverDebugConsoleProxyImpl;
import com.mpaas.mriver.integration.proxy.NebulaCommonAbilityProxy;
import com.mpaas.mriver.integration.proxy.NebulaFileProxy;
import com.mpaas.mriver.integration.proxy.NXImageLoaderProxy;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.integration.embed.MRComponentView;
import com.mpaas.mriver.integration.embed.MREmbedViewFactory;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.integration.config.MRConfigService;
import com.mpaas.mriver.integration.config.MRConfigServiceProxy;
import com.mpaas.mriver.integration.extensions.SystemInfoInterceptor;
import com.mpaas.mriver.integration.extensions.TrackExtension;
import com.mpaas.mriver.integration.extensions.WebContentExtension;
import com.mpaas.mriver.integration.resource.MriverPrepareInterceptor;
import com.mpaas.mriver.integration.resource.MriverResourceInterceptor;
import com.mpaas.mriver.integration.resource.PackageQueryExtension;
import com.mpaas.mriver.integration.openauth.OpenAuthExtension;
import com.mpaas.mriver.integration.openauth.RVOpenAuthProxy;
import com.mpaas.mriver.integration.proxy.NebulaEnvironmentService;
import com.mpaas.mriver.integration.proxy.NebulaKVStorageProxyImpl;
import com.mpaas.mriver.integration.rpc.DefaultRpcProxyImpl;
import com.mpaas.mriver.integration.rpc.RpcBridgeExtension;
import com.mpaas.mriver.integration.rpc.TinyAppxRpcBridgeExtension;
import com.mpaas.mriver.integration.rpc.TinyRpcBridgeExtension;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.jsapi.MultiLevelSelectBridgeExtension;
import com.mpaas.mriver.jsapi.city.CityPickerBridgeExtension;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl;
import com.mpaas.mriver.resource.ResourcePathProxyImpl;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.biz.proxy.MriverResourceCustomDownloadProxy;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.biz.config.ResourceConfigProxyImpl;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.mpaas.mriver.resource.biz.appinfo.ResourceManagerImpl;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.biz.appinfo.ResourceNetworkProxyImpl;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoManagerImpl;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.jsapi.network.FileUploadBridgeExtension;
import com.mpaas.mriver.base.view.proxy.JSBridgeResponseProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.jsapi.media.SaveImageBridgeExtension;
import com.mpaas.mriver.jsapi.screenshot.UserSnapshotMonitorBridgeExtension;
import com.mpaas.mriver.jsapi.storage.SimpleStorageBridgeExtension;
import com.mpaas.mriver.jsapi.ui.H5OfficeViewerExtension;
import com.mpaas.mriver.uc.MRDefaultUC5InitChooser;
import com.mpaas.mriver.uc.MRDefaultUCInitChooser;
import com.mpaas.mriver.uc.MRUCInitChooserProxy;
import com.mpaas.mriver.uc.MRUCInitProxy;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Locale;

import signin.SignInAccountService;
import signin.SignInAuthProxy;

public class MRSetupComposer {
    private static final MRSetupComposer CURRENT = new MRSetupComposer();

    private Application application;
    private boolean logging;
    private boolean inited;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static MRSetupComposer current() {
        return CURRENT;
    }

    public MRSetupComposer setApplication(Context context) {
        application = (Application) context.getApplicationContext();
        MRAppUtil.setApplication(application);
        return this;
    }

    public MRSetupComposer enableLogging(boolean enable) {
        logging = enable;
        return this;
    }

    public Application getApplicationContext() {
        return application;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /** The host's name for itself: the app's label. */
    public String getProductName() {
        return application == null ? null : String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
    }

    public String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public synchronized void init() {
        if (inited) {
            return;
        }
        if (application == null) {
            throw new IllegalStateException("setApplication first");
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The host's parts: the web engine's renders, the signed-in user and the sign-in service.
        RVProxy.set(RenderFactory.class, MRRender::new);
        RVProxy.set(RVAccountService.class, new SignInAccountService());
        RVProxy.set(RVOpenAuthProxy.class, new SignInAuthProxy());
        // Proxies and services; the container's settings come first from the mPaaS config service.
        final ConfigService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            RVProxy.set(MRConfigServiceProxy.class, configService::getConfig);
        }
        RVProxy.set(RVConfigService.class, new MRConfigService());
        RVProxy.set(RVEnvironmentService.class, new NebulaEnvironmentService());
        RVProxy.set(KVStorageProxy.class, new NebulaKVStorageProxyImpl());
        RVProxy.set(RVRpcProxy.class, new DefaultRpcProxyImpl());
        RVProxy.set(RVExecutorService.class, type -> runnable -> ExecutorUtils.execute(type, runnable));
        // The package manager's proxies.
        RVProxy.set(MRResourcePathProxy.class, new ResourcePathProxyImpl());
        RVProxy.set(RVResourceDownloadProxy.class, new MriverResourceCustomDownloadProxy());
        RVProxy.set(RVResourcePresetProxy.class, new ResourcePresetProxyImpl());
        RVProxy.set(MRResourceConfigProxy.class, new ResourceConfigProxyImpl());
        RVProxy.set(RVResourceManager.class, new ResourceManagerImpl());
        RVProxy.set(MRResourceNetworkProxy.class, new ResourceNetworkProxyImpl());
        RVProxy.set(RVAppInfoManager.class, new AppInfoManagerImpl());
        RVProxy.set(RVPluginResourceManager.class, PluginStorage.getInstance());
        // Each step of preparing a package goes to the container's tech log.
        RVProxy.set(RVPrepareStateProxy.class, APMTracker::logNebulaTech);
        RVProxy.set(JSBridgeResponseProxy.class, (action, params, page, response) ->
                RVLogger.d("MRSetupComposer", action + " " + params + " answered " + response));
        RVProxy.set(NXImageLoader.class, new NXImageLoaderProxy());
        RVProxy.set(RVFileAbilityProxy.class, new NebulaFileProxy());
        RVProxy.set(RVCommonAbilityProxy.class, new NebulaCommonAbilityProxy());
        RVProxy.set(RVRemoteDebugProxy.class, new MRRemoteDebugProxy());
        RVProxy.set(RVDebugConsoleProxy.class, new MriverDebugConsoleProxyImpl());
        // The web kernel: the UC kernel's readiness is heard from its init broadcast.
        DynamicKernelInit.init();
        // The UC kernel's chooser: UC5 (over U4Engine), or UC3 (the compressed core extracted) when
        // the setting mriver_uc_core is "uc3"; it finds the UC core stand-in among the app's native
        // libraries. The host has nothing to do around a UC start and gives no UC key of its own.
        RVProxy.set(MRUCInitChooserProxy.class, "uc3".equalsIgnoreCase(RVProxy.get(RVConfigService.class)
                .getConfig("mriver_uc_core", "uc5")) ? new MRDefaultUCInitChooser() : new MRDefaultUC5InitChooser());
        RVProxy.set(MRUCInitProxy.class, new MRUCInitProxy() {
            @Override
            public void beforeInitUC() {
            }

            @Override
            public void afterInitSuccess() {
            }

            @Override
            public void afterInitUC() {
            }

            @Override
            public String getUCKey() {
                return "";
            }
        });
        // The container's APM events go to the mPaaS log.
        RVProxy.set(PrepareNotifyProxy.class, (seedId, p1, p2, p3, p4) -> LoggerFactory.getTraceLogger()
                .info("MriverApm", seedId + " " + p1 + " " + p2 + " " + p3 + " " + p4));
        // The host adds no items of its own to the more-menu.
        RVProxy.set(MenuItemDataSource.class, appId -> Collections.<MriverMenuItem>emptyList());
        // The embed view mpaas-component, made by the container's factory.
        RVInitializer.getProjectManifest().getEmbedViews().put("mpaas-component",
                new EmbedViewMetaInfo("mpaas-component", MRComponentView.class.getName()));
        RVInitializer.getProjectManifest().getEmbedViews().put("map",
                new EmbedViewMetaInfo("map", H5MapContainer.class.getName()));
        RVProxy.set(IEmbedViewProvider.class, new MREmbedViewFactory());
        // Extension points and bridge extensions.
        ExtensionRegistry registry = RVProxy.get(RVExtensionService.class).getExtensionManager()
                .getExtensionRegistry();
        Class<?>[] extensions = {
                SystemInfoInterceptor.class,
                TrackExtension.class,
                WebContentExtension.class,
                MriverResourceInterceptor.class,
                PackageQueryExtension.class,
                OpenAuthExtension.class,
                RpcBridgeExtension.class,
                TinyAppxRpcBridgeExtension.class,
                TinyRpcBridgeExtension.class,
                MultiLevelSelectBridgeExtension.class,
                SaveImageBridgeExtension.class,
                H5OfficeViewerExtension.class,
                SimpleStorageBridgeExtension.class,
                FileUploadBridgeExtension.class,
                MRVideoExtension.class,
                MRBeeVideoBackInterceptor.class,
                NFCBridgeExtension.class,
        };
        for (Class<?> extension : extensions) {
            registry.register(extension.asSubclass(Extension.class), App.class);
        }
        // Bridge extensions bound to the page, and the host's screenshot watch behind SnapshotPoint.
        Class<?>[] pageExtensions = {
                CityPickerBridgeExtension.class,
                UserSnapshotMonitorBridgeExtension.class,
                ScreenshotObserverExtension.class,
        };
        for (Class<?> extension : pageExtensions) {
            registry.register(extension.asSubclass(Extension.class), Page.class);
        }
        // The embed views of the mini-program pages and of the H5 (Nebula) container.
        RVInitializer.getProjectManifest().getEmbedViews().put("live-player",
                new EmbedViewMetaInfo("live-player", MRBeeLivePlayerView.class.getName()));
        H5EmbedPage.registerEmbedView("live-player", H5BeeLivePlayerView.class);
        H5EmbedPage.registerEmbedView("live-pusher", H5BeeLivePushView.class);
        AppPreparer.register(MriverPrepareInterceptor.class);
        inited = true;
    }

    public boolean isLoggingEnabled() {
        return logging;
    }
}
