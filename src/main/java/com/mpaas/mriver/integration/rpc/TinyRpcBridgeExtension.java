/*
 * Serves tinyRpc, which lets a page call a fixed set of gateway operations by a short alias passed
 * in type. It checks the page and the alias, derives the app id, and asks AuthenticationProxy
 * whether the app may use the alias. It then maps the alias to a real operation type, trying
 * remote config first and the built-in table second. The resolved operation and the app id headers
 * are put into params, and the request is re-dispatched as the rpc bridge action on the same page,
 * with results relayed to the caller's callback.
 */
package com.mpaas.mriver.integration.rpc;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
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
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.StringUtils;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *  TaApp 网关请求插件
 * </pre>
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyRpcBridgeExtension extends SimpleBridgeExtension {

    private final static String TAG = RVLogger.makeLogTag(com.alibaba.ariver.jsapi.rpc.TinyRpcBridgeExtension.class.getName());

    private final static String HEAD_TINY_APP_ID = "TINY_APP_ID";
    private final static String HEAD_TINY_APP_PARENT_ID = "TINY_APP_PARENT_ID";
    private static final String PARAM_HEADERS = "headers";

    /**
     * 内部映射配置
     */
    private static final Map<String, String> RPC_API_CONFIG = new HashMap<String, String>();

    static {
        // Built-in alias-to-operation table, read only when ta_rpc_api_cfg has no entry for the
        // alias; it is filled only in this static block.
        RPC_API_CONFIG.put("qrcode", "alipay.mobilecodec.shakeCode.encode");
        RPC_API_CONFIG.put("add2Favorite", "alipay.openservice.mini.miniapp.keep");
        RPC_API_CONFIG.put("queryIsFavorite", "alipay.openservice.mini.miniapp.iskeep.query");
        RPC_API_CONFIG.put("undoFavorite", "alipay.openservice.mini.miniapp.keep.cancel");

        RPC_API_CONFIG.put("queryContacts", "alipay.antmember.biz.rpc.invite.queryContacts");
        RPC_API_CONFIG.put("inviteFriend", "com.alipay.antmember.biz.rpc.invite.h5.InviteFriend");
        RPC_API_CONFIG.put("industryLogisticQuery", "alipay.shopminiapp.industry.logistic.query");
        RPC_API_CONFIG.put("industryExpressInfoQuery", "alipay.shopminiapp.industry.express.query");
        RPC_API_CONFIG.put("industrySendMessage", "alipay.shopminiapp.industry.send.message");
        RPC_API_CONFIG.put("industryWriteExpress", "alipay.shopminiapp.industry.write.express");
        RPC_API_CONFIG.put("industryShopInfoQuery", "alipay.shopminiapp.open.shopinfo.query");
        RPC_API_CONFIG.put("faceVerifyInit", "com.zoloz.zhub.zim.initflow");

        RPC_API_CONFIG.put("zmCreditRiskEvaluate", "com.alipay.creditexprod.biz.rpc.api.CreditRiskEvaluateRpcService.evaluate");
        RPC_API_CONFIG.put("riskgo", "com.alipay.rigkpluscore.mini.customerrisk.query");
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void tinyRpc(@BindingParam("type") String type,
                        @BindingParam(PARAM_HEADERS) JSONObject headers,
                        @BindingRequest JSONObject params,
                        @BindingNode(App.class) App app,
                        @BindingNode(Page.class) Page page,
                        @BindingApiContext ApiContext context,
                        @BindingCallback BridgeCallback callback) {

        // Error codes: 3 for a missing page, 2 for a missing or unknown alias, 4 for a refused
        // permission.
        if (page == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(3, "page is null"));
            RVLogger.d(TAG, "page is null");
            return;
        }

        if (TextUtils.isEmpty(type)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is null"));
            RVLogger.d(TAG, "operationType is null");
            return;
        }

        // Without an app, both ids stay empty strings and the permission check and request go
        // ahead with an empty TINY_APP_ID.
        String appId = "";
        String parentAppId = "";
        if (app != null) {
            appId = app.getAppId();
            parentAppId = BundleUtils.getString(app.getStartParams(), "parentAppId");
            // The app's own id is preferred; the web-view tag from the start params is used only
            // when that id is empty.
            if (TextUtils.isEmpty(appId)) {
                // appId 为空时使用 MINI-PROGRAM-WEB-VIEW-TAG
                String bizTag = BundleUtils.getString(app.getStartParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
                if (!TextUtils.isEmpty(bizTag)) {
                    appId = bizTag;
                }
            }
        }
        // 检测权限，如果没权限直接拒绝
        AuthenticationProxy authProxy = RVProxy.get(AuthenticationProxy.class);
        // Only IGNORE lets the call through; every other check result is refused with code 4.
        if (authProxy.hasPermission(appId, type, "JSAPI_SP_Config", page) != ApiPermissionCheckResult.IGNORE) {
            callback.sendBridgeResponse(new BridgeResponse.Error(4, "has no permission"));
            RVLogger.d(TAG, "has no permission");
            return;
        }

        // The remote mapping takes precedence over the built-in one: if ta_rpc_api_cfg maps qrcode
        // to another name, that name is used. If the config has no entry for the alias,
        // RPC_API_CONFIG decides, and an alias found in neither is rejected.
        JSONObject rpcApiConfig = JSONUtils.parseObject(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("ta_rpc_api_cfg", null));
        String operationType = JSONUtils.getString(rpcApiConfig, type);

        if (StringUtils.isEmpty(operationType)) {
            operationType = RPC_API_CONFIG.get(type);
            // 检测是否在内置映射中，如果存在直接配置
            if (StringUtils.isEmpty(operationType)) {
                callback.sendBridgeResponse(new BridgeResponse.Error(2, "operationType is wrong"));
                RVLogger.d(TAG, "operationType is wrong");
                return;
            }
        }

        RVLogger.d(TAG, "real op :" + operationType);

        if (params == null) {
            params = new JSONObject();
        }
        // A new headers object is attached to params here so that the app id headers set below
        // travel with the forwarded request.
        if (headers == null) {
            headers = new JSONObject();
            params.put(PARAM_HEADERS, headers);
        }

        headers.put(HEAD_TINY_APP_ID, appId);
        if (!TextUtils.isEmpty(parentAppId)) {
            headers.put(HEAD_TINY_APP_PARENT_ID, parentAppId);
        }

        // The alias is replaced by the resolved operation, so type qrcode is sent as
        // alipay.mobilecodec.shakeCode.encode; type itself remains in params.
        params.put("operationType", operationType);

        // Re-dispatches as the rpc action on this page and its render; the finish flag is ignored
        // and each result goes straight to the caller.
        NativeCallContext callContext = new NativeCallContext.Builder().node(page).name("rpc").params(params).render(page.getRender()).build();
        context.callBridgeApi(callContext, new SendToNativeCallback() {

            @Override
            public void onCallback(JSONObject result, boolean finish) {
                callback.sendJSONResponse(result);
            }
        }, false);
    }
}
