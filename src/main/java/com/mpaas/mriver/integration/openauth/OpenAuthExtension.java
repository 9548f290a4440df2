/*
 * Serves authorization bridge calls for mini programs. getAuthCode, getAuthorize, getComponentAuth
 * and getBusinessAuth adjust their inputs, replacing isvAppId with the plugin id when there is
 * one, and then delegate to auth. auth validates the app and page, resolves the platform and app
 * id from start params, and calls the RVOpenAuthProxy registered in RVProxy. When a successful
 * auth requested auth_user, auth sets a per-session grant flag in RVFlag, and getAuthUserInfo
 * checks that flag before asking the proxy for account info. For a given sessionId, that auth must
 * therefore come first.
 */
package com.mpaas.mriver.integration.openauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.R;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.api.RVFlag;
import com.alibaba.ariver.permission.extension.auth.GetAuthCodeInterceptPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a openAuthExtension, mainly used for OpenAuth capabilities
 */
@Keep
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class OpenAuthExtension implements BridgeExtension {

    private static final String TAG = "OpenAuthExtension";

    /**
     * This scope nick, when it appears in a successful auth, marks the session as granted for
     * getAuthUserInfo.
     */
    private static final String AUTH_USER = "auth_user";

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * AuthCode callback
     *
     * @param showErrorTip whether to show error tip if auth failed
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getAuthCode(@BindingParam("platform") String platform,
                            @BindingParam("scopeNicks") JSONArray scopeNicks,
                            @BindingParam("extInfo") JSONObject extInfo,
                            @BindingParam("appId") String appId,
                            @BindingParam("isvAppId") String isvAppId,
                            @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                            @BindingParam("landscape") String landscape,
                            @BindingParam("paladinMode") String paladinMode,
                            @BindingNode(App.class) App app,
                            @BindingNode(Page.class) Page page,
                            @BindingCallback BridgeCallback callback,
                            @BindingRequest JSONObject param,
                            @BindingApiContext ApiContext apiContext) {
        // The intercept point is built for this app node. When it returns true it has taken the
        // call and the callback, and this method sends nothing more.
        final GetAuthCodeInterceptPoint getAuthCodeInterceptPoint = ExtensionPoint.as(GetAuthCodeInterceptPoint.class).node(app).create();
        if (getAuthCodeInterceptPoint.interceptGetAuthCode(page, apiContext, param, callback)) {
            return;
        }
        // When the call comes from a plugin, its plugin id takes priority over the isvAppId the
        // page passed.
        String tiniAppId = apiContext.getPluginId();
        if (!TextUtils.isEmpty(tiniAppId)) {
            RVLogger.d(TAG, "getAuthCode get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        // Only non-empty landscape and paladinMode values go into the bundle, and auth adds the
        // platform key to it later.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(landscape)) {
            bundle.putString("landscape", landscape);
        }
        if (!TextUtils.isEmpty(paladinMode)) {
            bundle.putString("paladinMode", paladinMode);
        }
        // getAuthCode passes no extraParams, unlike the three scope-specific APIs below.
        auth(platform, scopeNicks, extInfo, appId, isvAppId, showErrorTip, null, app, page, callback,bundle);
    }

    /**
     * getAuthorise callback
     *
     * @param showErrorTip whether to show error tip if auth failed
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getAuthorize(@BindingParam("platform") String platform,
                             @BindingParam("scopeNicks") JSONArray scopeNicks,
                             @BindingParam("extInfo") JSONObject extInfo,
                             @BindingParam("appId") String appId,
                             @BindingParam("isvAppId") String isvAppId,
                             @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                             @BindingNode(App.class) App app,
                             @BindingNode(Page.class) Page page,
                             @BindingCallback BridgeCallback callback,
                             @BindingApiContext ApiContext apiContext) {
        // Allowed only in tiny apps. If the isTinyApp start param is missing it reads as false,
        // and the call gets FORBIDDEN_ERROR.
        boolean isTinyApp = BundleUtils.getBoolean(app.getStartParams(), "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // callMethod names which API started the auth.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("callMethod", "getAuthorize");
        String tiniAppId = apiContext.getPluginId();
        if (!TextUtils.isEmpty(tiniAppId)) {
            RVLogger.d(TAG, "getAuthorize get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        // A null bundle makes auth create its own.
        auth(platform, scopeNicks, extInfo, appId, isvAppId, showErrorTip, extraParams, app, page, callback, null);
    }

    /**
     * getComponentAuth callback
     *
     * @param showErrorTip whether to show error tip if auth failed
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getComponentAuth(@BindingParam("platform") String platform,
                                 @BindingParam("scopeNicks") JSONArray scopeNicks,
                                 @BindingParam("extInfo") JSONObject extInfo,
                                 @BindingParam("appId") String appId,
                                 @BindingParam("isvAppId") String isvAppId,
                                 @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                 @BindingNode(App.class) App app,
                                 @BindingNode(Page.class) Page page,
                                 @BindingCallback BridgeCallback callback,
                                 @BindingApiContext ApiContext apiContext) {
        // The same tiny-app gate as getAuthorize, with FORBIDDEN_ERROR otherwise.
        boolean isTinyApp = BundleUtils.getBoolean(app.getStartParams(), "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("callMethod", "getComponentAuth");
        String tiniAppId = apiContext.getPluginId();
        if (!TextUtils.isEmpty(tiniAppId)) {
            RVLogger.d(TAG, "getComponentAuth get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        auth(platform, scopeNicks, extInfo, appId, isvAppId, showErrorTip, extraParams, app, page, callback, null);
    }


    /**
     * getBusinessAuth callback
     *
     * @param showErrorTip whether to show error tip if auth failed
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void getBusinessAuth(@BindingParam("platform") String platform,
                                @BindingParam("scopeNicks") JSONArray scopeNicks,
                                @BindingParam("extInfo") JSONObject extInfo,
                                @BindingParam("appId") String appId,
                                @BindingParam("isvAppId") String isvAppId,
                                @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                @BindingNode(App.class) App app,
                                @BindingNode(Page.class) Page page,
                                @BindingCallback BridgeCallback callback,
                                @BindingApiContext ApiContext apiContext) {
        // The same tiny-app gate, followed by the callMethod tag and the plugin-id override.
        boolean isTinyApp = BundleUtils.getBoolean(app.getStartParams(), "isTinyApp", false);
        if (!isTinyApp) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("callMethod", "getBusinessAuth");
        String tiniAppId = apiContext.getPluginId();
        if (!TextUtils.isEmpty(tiniAppId)) {
            RVLogger.d(TAG, "getBusinessAuth get isvAppId from pluginId: " + apiContext.getPluginId());
            isvAppId = apiContext.getPluginId();
        }
        auth(platform, scopeNicks, extInfo, appId, isvAppId, showErrorTip, extraParams, app,page, callback, null);
    }

    /**
     * Checks run in a fixed order and each failure sends exactly one response and returns: missing
     * app or start params, exited page, missing appId for H5 or non-tiny contexts, missing
     * context, then a missing proxy. page may be null, in which case the app's start params and
     * URL stand in for the page's.
     */
    public void auth(String platform, JSONArray scopeNicks, JSONObject extInfo, String appId, String isvAppId, boolean showErrorTip, Map<String, String> extraParams, App app,@Nullable  Page page, final BridgeCallback callback, Bundle bundle) {
        // callback is used here without a null check, so callers must always supply one.
        if (app == null || app.getStartParams() == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // A page that has exited or been destroyed gets error "11" with the localized page-exited
        // text under both message and errorMessage.
        if (page != null && (page.isExited() || page.isDestroyed())) {
            RVLogger.w(TAG, "auth but page is exited!");
            final JSONObject errorResult = new JSONObject();
            errorResult.put("error", "11");
            errorResult.put("message", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            errorResult.put("errorMessage", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            callback.sendJSONResponse(errorResult);
            return;
        }

        // The platform is resolved in three steps. "AP" is used only when no environment service
        // is registered. Otherwise the app origin converted by the service is tried first, then
        // the service's defaultPlatform(). For example, if convertPlatform returns empty,
        // defaultPlatform() decides.
        if (TextUtils.isEmpty(platform)) {
            //avoid platform is null
            AppModel appModel = app.getData(AppModel.class);
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            String defaultPlatform = "AP";
            if (environmentService != null) {
                // The "AP" default is cleared so that an empty conversion falls through to the
                // service default instead of keeping "AP".
                defaultPlatform = null;
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    defaultPlatform = environmentService.convertPlatform(
                            appModel.getAppInfoModel().getOrigin());
                }
                if (TextUtils.isEmpty(defaultPlatform)) {
                    defaultPlatform = environmentService.defaultPlatform();
                }
            }
            platform = defaultPlatform;
        }
        // The platform reaches the proxy in the bundle, with the other start options.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // This overwrites any "platform" key a caller already put in the bundle.
        bundle.putString("platform", platform);

        Bundle startParams;
        String pageUrl = null;
        // The page's start params and URI take precedence, so the sessionId and app id come from
        // the page whenever one is bound.
        if(page != null) {
            startParams = page.getStartParams();
            pageUrl = page.getPageURI();
        }else{
            startParams = app.getStartParams();
            pageUrl = app.getStartUrl();
        }
        boolean isTinyApp = BundleUtils.getBoolean(startParams, "isTinyApp", false);
        // Only the key's presence matters here, whatever its value.
        boolean isTinyEmbedH5Page = BundleUtils.contains(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        String appId1 = BundleUtils.getString(startParams, "appId");
        // A tiny app without an appId falls back to the value stored under the web-view tag.
        if (isTinyApp && TextUtils.isEmpty(appId1)) {
            appId1 = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
            RVLogger.d(TAG, "try get appId from MINI_PROGRAM_WEBVIEW_TAG: " + appId1);
        }
        // A miniservice always takes parentAppId, even over an appId found above, and the result
        // is null if parentAppId is absent.
        if ("miniservice".equals(BundleUtils.getString(startParams, "tinySource"))){
            // miniservice 使用父应用的 appId
            appId1 = BundleUtils.getString(startParams, "parentAppId");
        }
        // The start-param app id is saved before the H5 branch below can overwrite appId1.
        String thirdPlatform = appId1;
        String appVersion = BundleUtils.getString(startParams, "appVersion");
        RVLogger.d(TAG, "appId is " + appId1 + ", appVersion is " + appVersion
                + ", thirdPlatform is " + thirdPlatform + ", isTinyEmbedH5Page " + isTinyEmbedH5Page);

        List<String> scopeNickList = new ArrayList<String>();
        // A null or empty array leaves the list empty, so no scope, and in particular not
        // auth_user, is requested.
        if (null != scopeNicks && false == scopeNicks.isEmpty()) {
            RVLogger.d(TAG, "scopeNicksArray is " + scopeNicks.toJSONString());
            for (int i = 0; i < scopeNicks.size(); i++) {
                scopeNickList.add(scopeNicks.getString(i));
            }
        }

        // For embedded H5 pages or non-tiny apps, a non-empty appId parameter wins over the
        // start-param id. For example, appId "" with start-param id "X" gives "X", and if both are
        // empty the call gets INVALID_PARAM.
        if (isTinyEmbedH5Page || !isTinyApp) {
            RVLogger.d(TAG, "isTinyEmbedH5Page || !isTinyApp");
            appId1 = !TextUtils.isEmpty(appId) ? appId : thirdPlatform;
            if (TextUtils.isEmpty(appId1)) {
                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                return;
            }
        }

        RVLogger.d(TAG, "isvAppId is " + isvAppId);
        // extInfo is flattened into a String map, and the map is logged only when the conversion
        // yields one.
        Map<String, String> extInfoMap = JSONUtils.jsonToMap(extInfo, new HashMap<String, String>());
        if (extInfoMap != null) {
            RVLogger.d(TAG, "extInfo is " + extInfoMap.toString());
        }

        // A missing context gets the same error "11" as an exited page, but only under message,
        // without errorMessage.
        if (app.getAppContext() == null || app.getAppContext().getContext() == null) {
            RVLogger.w(TAG, "auth but context  == null!");
            final JSONObject errorResult = new JSONObject();
            errorResult.put("error", "11");
            errorResult.put("message", LangResourceUtil.getString(R.string.ariver_jsapi_page_exited));
            callback.sendJSONResponse(errorResult);
            return;
        }
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // This check runs only when a config service exists and the URL is non-empty, and the
        // switch defaults to "yes", compared case-insensitively. A URI syntax failure is only
        // logged, with the URL encoded through UrlUtils, and the auth still continues.
        if (configService != null && !TextUtils.isEmpty(pageUrl)) {
            String enableEncode = configService.getConfigWithProcessCache("h5_enableEncodeAuthUrl", "yes");
            if ("yes".equalsIgnoreCase(enableEncode)) {
                try {
                    new URI(pageUrl);
                }catch (URISyntaxException ex){
                    RVLogger.e(TAG, "auth url = " + UrlUtils.encodeOffilineUrlForAuth(pageUrl), ex);
                }
            }
        }


        // The sessionId from the chosen start params is the key for the grant flag that
        // getAuthUserInfo reads later.
        final String sessionId = BundleUtils.getString(startParams, "sessionId");
        RVOpenAuthProxy openAuthProxy = RVProxy.get(RVOpenAuthProxy.class);
        // A missing proxy gets NOT_FOUND here, whereas getAPAccountInfo answers the same case with
        // INVALID_PARAM.
        if (null == openAuthProxy) {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        // The proxy receives the session, scopes, ext map, error-tip choice and the bundle
        // carrying the platform, and answers asynchronously through IAuthCallback.
        openAuthProxy.auth(app.getAppContext().getContext(), page, sessionId, scopeNickList, extInfoMap, showErrorTip, bundle, new IAuthCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null != callback) {
                    // The grant flag is set only when auth_user was among the requested scopes, so
                    // an auth for other scopes alone leaves getAuthUserInfo refused.
                    if (null != scopeNickList && scopeNickList.contains(AUTH_USER)) {
                        RVFlag.setOpenAuthGrantFlag(sessionId, true);
                    }
                }
                callback.sendJSONResponse(result);
            }

            @Override
            public void onFail(int errorCode, String errorDesc) {
                // The proxy's error code and description reach the page unchanged.
                callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorDesc));
            }
        });
    }

    /**
     * Runs on the UI thread. Requires an earlier auth that granted auth_user.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getAuthUserInfo(@BindingParam("scopeNicks") JSONArray scopeNicks,
                                @BindingParam("extInfo") JSONObject extInfo,
                                @BindingParam(value = "showErrorTip", booleanDefault = true) boolean showErrorTip,
                                @BindingNode(App.class) App app,
                                @BindingNode(Page.class) Page page,
                                @BindingParam("platform") String platform,
                                @BindingApiContext ApiContext apiContext,
                                @BindingCallback BridgeCallback callback) {
        // Read from the same start params that auth stored the grant under: the page's when there is one.
        String sessionId = BundleUtils.getString(page != null ? page.getStartParams() : app.getStartParams(), "sessionId");

        // Without an earlier granting auth for this sessionId, the call gets error 10 with the
        // localized unauthorized text and never reaches the proxy.
        if (!RVFlag.getOpenAuthGrantFlag(sessionId)) {
            RVLogger.d(TAG, "getAuthUserInfo not granted, sessionId is " + sessionId);
            callback.sendBridgeResponse(new BridgeResponse.Error(10,
                    LangResourceUtil.getString(R.string.ariver_jsapi_unauthorized_user_info)));
            return;
        }

        // The scope list is built the same way as in auth, and a null or empty array gives an
        // empty list.
        List<String> scopeNickList = new ArrayList<String>();
        if (null != scopeNicks && false == scopeNicks.isEmpty()) {
            RVLogger.d(TAG, "scopeNicksArray is " + scopeNicks.toJSONString());
            for (int i = 0; i < scopeNicks.size(); i++) {
                scopeNickList.add(scopeNicks.getString(i));
            }
        }
        // The context here comes from apiContext, not from the app, and sessionId is the one just
        // checked.
        getAPAccountInfo(apiContext.getAppContext(), scopeNickList, sessionId, showErrorTip, page, callback);
    }


    /**
     * Forwards the account-info request to the proxy and relays its result or error. A missing
     * proxy gets INVALID_PARAM.
     */
    private void getAPAccountInfo(Context context, List<String> scopeNickList, final String sessionId, boolean showErrorTip, Page page, final BridgeCallback callback) {
        RVOpenAuthProxy openAuthProxy = RVProxy.get(RVOpenAuthProxy.class);
        if (null == openAuthProxy) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // 通过代理获取授权账户信息
        openAuthProxy.getAuthAccountInfo(context, scopeNickList, sessionId, showErrorTip, page, new IAuthCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The proxy's JSON result goes to the page as-is.
                callback.sendJSONResponse(result);
            }

            @Override
            public void onFail(int errorCode, String errorDesc) {
                callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorDesc));
            }
        });
    }

    /**
     * The extension keeps no state between calls, so it has nothing to set up or release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
