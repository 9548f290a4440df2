// Stand-in for mPaaS's MP: init sets up the framework (Application holder and the RPC, task,
// config and multimedia tool, image and image processing services) and then runs the init
// callback on the calling thread.
package com.mpaas.core;

import android.app.Application;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolServiceImpl;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.ConfigServiceImpl;
import com.alipay.mobile.common.rpc.RpcServiceImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleServiceImpl;
import com.mpaas.core.impl.MPInfo;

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
        context.registerService(APMToolService.class.getName(), new APMToolServiceImpl());
        context.registerService(MultimediaImageService.class.getName(), new MultimediaImageService());
        context.registerService(MultimediaImageProcessor.class.getName(), new MultimediaImageProcessor());
        MPInfo.initParams(param, application);
        MPInfo.initSpi(application);
        FrameworkMetaInfos.start(application, context);
        if (param != null && param.callback != null) {
            param.callback.onInit();
        }
    }
}
