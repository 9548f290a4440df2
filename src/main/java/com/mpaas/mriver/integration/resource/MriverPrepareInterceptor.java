/*
 * Hooks into the resource prepare steps of an app launch. init stores the prepare context and
 * callback, and after reads them, so init has to run before any step arrives. When the START step
 * finishes, the interceptor records the launch timestamp for the performance logger and schedules
 * a delayed background update of the same app. When the UPDATE step finishes, it hands the outcome
 * to PluginAuthorize. The before, onError and onGetAppInfo hooks do nothing or return false.
 */
package com.mpaas.mriver.integration.resource;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.plugin.PluginAuthorize;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceLogger;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 这个拦截器主要是有两个功能：
 * （1）处理启动性能埋点等相关逻辑，主要是启动时间埋点；
 * （2）开启升级功能；
 */
@Keep
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Product = ":com-mpaas-mriver-mriver", Level = "product")
public class MriverPrepareInterceptor implements StepInterceptor {
    private static final String TAG = "AriverRes:MriverPrepareInterceptor";
    /**
     * Set only by init, and read only by the UPDATE branch of after, which passes it on together
     * with the context.
     */
    protected PrepareCallback mPrepareCallback;
    protected PrepareContext mPrepareContext;

    @Override
    public boolean before(PrepareStep step, PrepareController prepareController) {
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController prepareController) {
        // Only START and UPDATE are acted on, and every other step type falls through to return
        // false. The START case runs both of its actions and still returns false.
        switch (step.getType()) {
            case START:
                //设置启动的埋点
                setPerformanceLog();

                //异步更新应用
                updateAppAsync();

                break;
            case UPDATE:
                //鉴权页面。
                return new PluginAuthorize(mPrepareContext, prepareController, mPrepareCallback).check();
        }
        return false;
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {

    }

    @Override
    public boolean onError(PrepareException e, PrepareController prepareController) {
        return false;
    }

    @Override
    public void init(final PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.mPrepareContext = prepareContext;
        this.mPrepareCallback = prepareCallback;
    }

    /**
     * 设置启动的起始时间戳
     */
    private void setPerformanceLog() {
        Bundle startParams = mPrepareContext.getStartParams();
        long miniAppStartTs = BundleUtils.getLong(startParams, "miniapp_start_ts");
        // Zero or negative timestamps skip both calls, so the performance logger is initialised
        // for this app id only when the launch supplied a positive start time.
        if (miniAppStartTs > 0) {
            PerformanceLogger.init(mPrepareContext.getAppId());
            //打开应用时间计时
            PerformanceLogger.setOpenAppTime(miniAppStartTs, startParams);
        }
    }

    /**
     * 异步更新
     */
    private void updateAppAsync() {
        try {
            //如果是开发者工具则不启动更新机制
            if (AppInfoScene.isDevSource(mPrepareContext.getStartParams())) {
                RVLogger.d(TAG, "not updateNebulaAppAsync by debug scene!");
                return;
            }

            // Read into a final local before scheduling, so the runnable does not have to reach
            // back into the context four seconds later.
            final String appId = mPrepareContext.getAppId();

            ScheduledThreadPoolExecutor stpe = ExecutorUtils.getScheduledExecutor();
            // With no executor available, no update is scheduled and nothing is logged.
            if (stpe != null) {
                //延迟4S
                stpe.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The empty callback ignores both the updated app models and any update
                        // error.
                        MriverAppUpdaterUtil.updateApp(appId, false, new UpdateAppCallback() {
                            @Override
                            public void onSuccess(List<AppModel> appModels) {

                            }

                            @Override
                            public void onError(UpdateAppException e) {
                            }
                        });
                    }
                }, 4, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            // Failures raised while checking the scene or scheduling are logged here, and the
            // START step carries on returning false.
            RVLogger.e(TAG, e);
        }
    }

}
