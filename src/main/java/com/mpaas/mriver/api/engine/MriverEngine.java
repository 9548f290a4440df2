/*
 * Static helpers that configure the mriver engine: turning on the debug menu, registering the
 * error-page resource interceptor, registering bridge extensions under a scope, sending events to
 * a page's render and installing a custom user agent. Each call writes to shared global state
 * (Mriver config, the extension registry, the global package pool or the proxy registry) rather
 * than to any single app or page.
 */
package com.mpaas.mriver.api.engine;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.Scope;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.ExtEnvironmentProxy;
import com.mpaas.mriver.integration.resource.MriverDefaultResourceInterceptorPoint;

import java.util.ArrayList;

/**
 * 引擎相关操作帮助类
 * mriver engine
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public final class MriverEngine {

    private MriverEngine() {
    }

    /**
     * 启动 mriver debug console
     */
    public static void enableDebugConsole() {
        // 显示调试菜单
        Mriver.setConfig("mriver_show_debug_menu", "YES");

        // 将 68687029 加入全局包池
        GlobalPackagePool.getInstance().add("68687029");
    }

    /**
     * 启用 mriver 小程序错误页面
     */
    public static void enableWebDeniedErrPage() {
        //  ErrorPage configuration
        ArrayList<String> interceptBeforePointList = new ArrayList<>(1);
        // The interceptor is registered by class name together with a one-element list naming
        // ResourceLoadPoint, the point it is attached to.
        interceptBeforePointList.add(ResourceLoadPoint.class.getName());
        Mriver.registerPoint(MriverDefaultResourceInterceptorPoint.class.getName(), interceptBeforePointList);
    }

    /**
     * 注册一个 mriver 自定义 bridge
     */
    public static void registerBridge(Class<? extends BridgeExtension> bridgeClass) {
        // Uses App.class as the scope; the two-argument overload takes any other Scope class.
        RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry().register(bridgeClass, App.class);
    }

    /**
     * 注册一个 mriver 自定义 bridge
     */
    public static void registerBridge(Class<? extends BridgeExtension> bridgeClass, Class<? extends Scope> scope) {
        RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry().register(bridgeClass, scope);
    }

    /**
     * 发送事件到 H5
     *
     * @param page     发送目标
     * @param event    事件名称
     * @param data     事件参数
     * @param callback 事件回调
     */
    public static void sendToRender(Page page, String event, @Nullable JSONObject data, @Nullable SendToRenderCallback callback) {
        // A missing page or render sends nothing; the callback, if given, is called at once with
        // {"result":"error"} so the caller still gets an answer.
        if (page == null || page.getRender() == null) {
            if (callback != null) {
                JSONObject errorResult = new JSONObject();
                errorResult.put("result", "error");
                callback.onCallBack(errorResult);
            }
            return;
        }
        JSONObject params = null;
        // Non-null data is wrapped under a "data" key, e.g. {"x":1} is sent as {"data":{"x":1}};
        // null data sends null params.
        if (data != null) {
            params = new JSONObject();
            params.put("data", data);
        }
        EngineUtils.sendToRender(page.getRender(), event, params, callback);
    }

    /**
     * 自定义 User-Agent
     */
    public static void setUserAgent(final String customUa) {
        // The registered ExtEnvironmentProxy returns customUa from getUserAgent, so the captured
        // string is used from then on.
        Mriver.setProxy(ExtEnvironmentProxy.class, new ExtEnvironmentProxy() {
            @Override
            public String getUserAgent() {
                return customUa;
            }
        });
    }

}
