/*
 * Exposes appxrpc, which checks a page's gateway request, stamps it with the calling mini
 * program's ids and passes it on. After checking for a page, an operation type and, when
 * configured, a whitelist, it picks the app id from the page start params. It then writes that id
 * and the parent id into the request headers and puts the headers and operationType back into
 * params. An RVOpenAuthProxy gets the first chance to send the request; otherwise it is
 * re-dispatched as the rpc bridge action on the same page and render, and each result is relayed
 * to the caller's callback.
 */
package com.mpaas.mriver.integration.rpc;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.openauth.RVOpenAuthProxy;

/**
 * <pre>
 *  TaApp 网关请求插件
 * </pre>
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyAppxRpcBridgeExtension extends SimpleBridgeExtension {

    private final static String TAG = RVLogger.makeLogTag(TinyAppxRpcBridgeExtension.class.getName());

    private final static String HEAD_TINY_APP_ID = "TINY_APP_ID";
    private final static String HEAD_TINY_APP_PARENT_ID = "TINY_APP_PARENT_ID";
    private static final String PARAM_HEADERS = "headers";
    private static final String TINY_SOURCE_TYPE_TAG = "tinySource";
    private static final String MINI_SERVICE = "miniservice";

    /**
     * check if tinyApp is as a service
     */
    private boolean appIsMiniService(Bundle startParams) {
        // True only when the start params carry tinySource equal to miniservice; null params count
        // as not a service.
        if (startParams == null) {
            return false;
        }
        String source = BundleUtils.getString(startParams, TINY_SOURCE_TYPE_TAG);
        return MINI_SERVICE.equals(source);
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void appxrpc(@BindingParam("operationType") String operationType,
                        @BindingParam(PARAM_HEADERS) JSONObject headers,
                        @BindingRequest JSONObject params,
                        @BindingNode(App.class) App app,
                        @BindingNode(Page.class) Page page,
                        @BindingCallback BridgeCallback callback,
                        @BindingApiContext ApiContext context) {
        // Errors use code 3 for a missing page and code 2 for a missing or disallowed operation
        // type.
        if (page == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(3, "page is null"));
            RVLogger.d(TAG, "page is null");
            return;
        } else if (TextUtils.isEmpty(operationType)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is null"));
            RVLogger.d(TAG, "operationType is null");
            return;
        }
        // 检测是否在白名单中，如果在则校验通过
        JSONArray allowedOps = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_appx_rpc_whitelist_cfg");

        // With no whitelist configured every operation type passes; with one, the type must appear
        // in it exactly.
        if (allowedOps != null && !allowedOps.contains(operationType)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is wrong"));
            RVLogger.d(TAG, "operationType is wrong");
            return;
        }

        String appId;
        // A mini program running as a service reports its parent's id. Otherwise a non-empty appId
        // from the start params wins and the web-view tag is the fallback: tag X with appId Y
        // gives Y, tag X with no appId gives X, and no tag gives appId.
        if (appIsMiniService(page.getStartParams())) {
            appId = BundleUtils.getString(page.getStartParams(), "parentAppId");
        } else {
            appId = BundleUtils.getString(page.getStartParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
            // 如果从"MINI-PROGRAM-WEB-VIEW-TAG"中获取的appId是empty, 则再从"appId"当中获取
            if (!TextUtils.isEmpty(appId)) {
                String bizAppId = BundleUtils.getString(page.getStartParams(), "appId");
                if (!TextUtils.isEmpty(bizAppId)) {
                    appId = bizAppId;
                }
            } else {
                appId = BundleUtils.getString(page.getStartParams(), "appId");
            }
        }

        String parentAppId = BundleUtils.getString(page.getStartParams(), "parentAppId");
        if (headers == null) {
            headers = new JSONObject();
        }
        // Any TINY_APP_ID the page sent is replaced by the derived id; the parent header is added
        // only when a parentAppId exists.
        headers.put(HEAD_TINY_APP_ID, appId);
        if (!TextUtils.isEmpty(parentAppId)) {
            headers.put(HEAD_TINY_APP_PARENT_ID, parentAppId);
        }
        if (params == null) {
            params = new JSONObject();
        }
        // headers and operationType are written into params because params, not the separately
        // bound arguments, is what gets forwarded.
        params.put(PARAM_HEADERS, headers);
        params.put("operationType", operationType);
        RVOpenAuthProxy openAuthProxy = RVProxy.get(RVOpenAuthProxy.class);
        // appxRpc returning true means the proxy has taken the request and answers the callback
        // itself.
        if (openAuthProxy == null || !openAuthProxy.appxRpc(params, callback)) {
            NativeCallContext callContext = new NativeCallContext.Builder().node(page).name("rpc").params(params).render(page.getRender()).build();
            context.callBridgeApi(callContext, new SendToNativeCallback() {

                @Override
                public void onCallback(JSONObject result, boolean finish) {
                    // The finish flag is ignored; every result that reaches this callback is
                    // passed to the caller.
                    callback.sendJSONResponse(result);
                }
            }, false);
        }
    }

}
