// Stand-in for the Ariver resource module's app preparation, which the kernel runs before an app's
// first page, over the proxies and managers that the container registers: UPDATE asks
// RVAppInfoManager for the app's info (the version that the start asks for, param targetVersion,
// else the newest); OFFLINE downloads and installs its package through RVResourceManager unless
// that version is installed (a preset app's from its preset package); SETUP asks the gateway for
// the plugins the app names (plugin RPC, MRResourceNetworkProxy), stores them (PluginStorage) and
// gives them to the app (its PluginStore),
// registers the app's resource context (AppResourceContext) and sets the start page (param url:
// the package's main page); FINISH ends it. The container's step interceptors (registered by class)
// see each step before and after the kernel's work (START first, where the kernel does nothing);
// one that answers true holds the step (before: takes it over) until it calls moveToNext. A failure
// goes to their onError, then to the callback.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.resource.api.storage.PluginStore;
import com.alibaba.ariver.resource.runtime.AppResourceContext;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class AppPreparer {
    private static final String TAG = "AriverRes:Prepare";
    private static final List<Class<? extends StepInterceptor>> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final PrepareStep.Type[] STEPS = {PrepareStep.Type.START, PrepareStep.Type.UPDATE,
            PrepareStep.Type.OFFLINE, PrepareStep.Type.SETUP, PrepareStep.Type.FINISH};

    private AppPreparer() {
    }

    public static void register(Class<? extends StepInterceptor> interceptor) {
        if (!INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    /** Prepares the app on a background thread; the callback hears the end there. */
    public static void prepare(App app, PrepareCallback callback) {
        new Preparation(app, callback).moveToNext();
    }

    private static final class Preparation implements PrepareController {
        private final App app;
        private final PrepareCallback callback;
        private final List<StepInterceptor> interceptors = new ArrayList<>();
        private int next;
        private AppModel appModel;

        Preparation(App app, PrepareCallback callback) {
            this.app = app;
            this.callback = callback;
            PrepareContext context = new PrepareContext(app.getAppId(), app.getStartParams());
            for (Class<? extends StepInterceptor> c : INTERCEPTORS) {
                try {
                    StepInterceptor interceptor = c.getDeclaredConstructor().newInstance();
                    interceptor.init(context, callback);
                    interceptors.add(interceptor);
                } catch (ReflectiveOperationException e) {
                    RVLogger.w(TAG, "no step interceptor " + c.getName() + ": " + e);
                }
            }
        }

        @Override
        public void moveToNext() {
            ExecutorUtils.execute(ExecutorType.IO, this::run);
        }

        private void run() {
            try {
                while (next < STEPS.length) {
                    PrepareStep step = new PrepareStep(STEPS[next++]);
                    if (held(step, true)) {
                        return;
                    }
                    work(step.getType());
                    if (held(step, false)) {
                        return;
                    }
                }
            } catch (PrepareException e) {
                RVLogger.w(TAG, "prepare " + app.getAppId() + " failed: " + e.getMessage());
                for (StepInterceptor interceptor : interceptors) {
                    if (interceptor.onError(e, this)) {
                        return;
                    }
                }
                callback.prepareFail(e);
            }
        }

        private boolean held(PrepareStep step, boolean before) {
            for (StepInterceptor interceptor : interceptors) {
                if (before ? interceptor.before(step, this) : interceptor.after(step, this)) {
                    return true;
                }
            }
            return false;
        }

        private void work(PrepareStep.Type type) throws PrepareException {
            Bundle params = app.getStartParams();
            if (type == PrepareStep.Type.UPDATE) {
                String version = BundleUtils.getString(params, "targetVersion");
                appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(app.getAppId()).version(version));
                if (appModel == null || appModel.getAppInfoModel() == null) {
                    throw new PrepareException("no app info of " + app.getAppId() + (version == null ? "" : " " + version));
                }
                app.setData(AppModel.class, appModel);
                params.putString("appVersion", appModel.getAppVersion());
                for (StepInterceptor interceptor : interceptors) {
                    interceptor.onGetAppInfo(appModel);
                }
            } else if (type == PrepareStep.Type.OFFLINE) {
                install();
            } else if (type == PrepareStep.Type.SETUP) {
                fetchPlugins(AppInfoScene.isDevSource(params) ? AppInfoScene.DEBUG : AppInfoScene.ONLINE);
                AppResourceContext context = AppResourceContext.register(app, appModel,
                        RVProxy.get(RVResourceManager.class).getInstallPath(appModel));
                String main = appModel.getAppInfoModel().getMainUrl();
                if (BundleUtils.getString(params, "url") == null && main != null && !main.isEmpty()) {
                    params.putString("url", context.urlOf(main.startsWith("/") ? main.substring(1) : main));
                }
            } else if (type == PrepareStep.Type.FINISH) {
                callback.prepareFinish();
            }
        }

        /** The package of the app's version, installed unless it is; a preset one from its preset package. */
        private void install() throws PrepareException {
            RVResourceManager manager = RVProxy.get(RVResourceManager.class);
            if (manager.isAvailable(appModel)) {
                return;
            }
            RVResourcePresetProxy.PresetPackage preset = RVProxy.get(RVResourcePresetProxy.class).getPresetPackage()
                    .get(app.getAppId());
            if (preset != null && preset.getVersion().equals(appModel.getAppVersion())) {
                if (!InternalUtils.installApp(appModel, preset.getInputStream())) {
                    throw new PrepareException("can't install the preset package of " + app.getAppId());
                }
                return;
            }
            CompletableFuture<String> failure = new CompletableFuture<>();
            manager.downloadApp(appModel, true, new PackageDownloadCallback() {
                @Override
                public void onFinish(String savePath) {
                    failure.complete(null);
                }

                @Override
                public void onFailed(String url, int errorCode, String errorMsg) {
                    failure.complete("can't download " + url + ": " + errorCode + " " + errorMsg);
                }
            }, app.getStartParams());
            String failed;
            try {
                failed = failure.get(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                failed = "the download of " + app.getAppId() + " did not end: " + e;
            }
            if (failed != null) {
                throw new PrepareException(failed);
            }
            boolean[] installed = new boolean[1];
            manager.installApp(appModel, (success, path) -> installed[0] = success);
            if (!installed[0]) {
                throw new PrepareException("can't install the package of " + app.getAppId() + " " + appModel.getAppVersion());
            }
        }

        /** The plugins that the app names, asked of the gateway (a version it names, else the newest) and stored. */
        private void fetchPlugins(AppInfoScene scene) throws PrepareException {
            List<PluginModel> named = appModel.getAppInfoModel().getPlugins();
            if (named == null || named.isEmpty()) {
                return;
            }
            List<UpdatePluginParam> asked = new ArrayList<>();
            for (PluginModel plugin : named) {
                UpdatePluginParam param = new UpdatePluginParam(plugin.getAppId(), "*");
                if (plugin.getVersion() != null && !"*".equals(plugin.getVersion())) {
                    param.setTargetVersion(plugin.getVersion());
                }
                asked.add(param);
            }
            LegacyPluginInfoRes answer = RVProxy.get(MRResourceNetworkProxy.class).requestPluginInfos(asked);
            if (answer == null || answer.code != 100 || answer.plugins == null) {
                throw new PrepareException("no plugin info for " + app.getAppId() + ": " + (answer == null ? null : answer.msg));
            }
            for (PluginModel plugin : answer.plugins) {
                plugin.setPluginScene(scene.name());
            }
            PluginStorage.getInstance().savePluginModelList(answer.plugins);
            app.getData(PluginStore.class, true).addPlugins(answer.plugins);
        }
    }
}
