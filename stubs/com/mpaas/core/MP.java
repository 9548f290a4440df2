// Stand-in for mPaaS's MP: init sets up the framework (Application holder and the RPC, task,
// config and multimedia tool, image, image processing and video services, the activity watchers,
// the init param in MPInfo, the services and apps of the *_FrameworkMetaInfo classes) and then runs
// the init callback on the calling thread.
package com.mpaas.core;

import android.app.Application;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolServiceImpl;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.ConfigServiceImpl;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.rpc.RpcServiceImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleServiceImpl;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.mas.adapter.api.MPFgBgCallback;
import com.mpaas.privacypermission.PPLifeCycle;
import com.mpaas.privacypermission.PermissionGate;

public class MP {
    private MP() {
    }

    public static void init(Application application, MPInitParam param) {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        agent.setApplication(application);
        MicroApplicationContext context = agent.getMicroApplicationContext();
        context.registerService(RpcService.class.getName(), new RpcServiceImpl(application));
        context.registerService(TaskScheduleService.class.getName(), new TaskScheduleServiceImpl());
        context.registerService(ConfigService.class.getName(), new ConfigServiceImpl(application));
        // The framework's activity watchers: the privacy gate and the app start/end analytics.
        application.registerActivityLifecycleCallbacks(new PPLifeCycle());
        ProcessFgBgWatcher.getInstance().watch(application);
        ProcessFgBgWatcher.getInstance().registerCallback(new MPFgBgCallback());
        PermissionGate.getInstance().getPreInitCountDownLatch().countDown();
        context.registerService(APMToolService.class.getName(), new APMToolServiceImpl());
        context.registerService(MultimediaImageService.class.getName(), new MultimediaImageService());
        context.registerService(MultimediaVideoService.class.getName(), new MultimediaVideoService(application));
        context.registerService(MultimediaImageProcessor.class.getName(), new MultimediaImageProcessor());
        MPInfo.initParams(param, application);
        MPInfo.initSpi(application);
        FrameworkMetaInfos.start(application, context);
        if (param != null && param.callback != null) {
            param.callback.onInit();
        }
    }
}
