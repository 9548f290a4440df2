// Stand-in for the Aliyun number-auth (one-click sign-in) SDK's PhoneNumberAuthHelper. No carrier
// is asked: the environment counts as available once a secret is set, and a token request answers
// at once with a fresh random token. Results go to the TokenResultListener as TokenRet JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String CODE_TOKEN_SUCCESS = "600000";
    private static final String CODE_ENV_AVAILABLE = "600024";
    private static final String CODE_ENV_UNAVAILABLE = "600008";
    private static final String CODE_TOKEN_FAILED = "600011";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    // Page switches set by the caller, keyed by method name.
    private final Map<String, Object> pageOptions = new HashMap<>();
    private TokenResultListener tokenResultListener;
    private AuthUIControlClickListener uiClickListener;
    private ActivityResultListener activityResultListener;
    private AuthUIConfig authUIConfig;
    private String secret;
    private boolean loginPageShown;
    private boolean loginLoadingShown;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call replaces the token listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    /** Reports CODE_ENV_AVAILABLE when a secret is set, else a failure. */
    public void checkEnvAvailable(int type) {
        if (hasSecret()) {
            deliver(true, CODE_ENV_AVAILABLE, "环境检查成功", null);
        } else {
            deliver(false, CODE_ENV_UNAVAILABLE, "环境检查失败：未设置秘钥", null);
        }
    }

    /** Shows the page and hands the listener a fresh token, or a failure when no secret is set. */
    public void getLoginToken(Context context, int timeout) {
        if (!hasSecret()) {
            deliver(false, CODE_TOKEN_FAILED, "获取token失败：未设置秘钥", null);
            return;
        }
        loginPageShown = true;
        loginLoadingShown = true;
        deliver(true, CODE_TOKEN_SUCCESS, "获取token成功", UUID.randomUUID().toString());
    }

    public void hideLoginLoading() {
        loginLoadingShown = false;
    }

    public void quitLoginPage() {
        loginLoadingShown = false;
        loginPageShown = false;
    }

    public void userControlAuthPageCancel() {
        pageOptions.put("userControlAuthPageCancel", true);
    }

    public void prohibitUseUtdid() {
        pageOptions.put("prohibitUseUtdid", true);
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
        pageOptions.put("setAuthPageUseDayLight", useDayLight);
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
        pageOptions.put("keepAuthPageLandscapeFullSreen", fullScreen);
    }

    public void keepAllPageHideNavigationBar() {
        pageOptions.put("keepAllPageHideNavigationBar", true);
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        pageOptions.put("expandAuthPageCheckedScope", expand);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    // This stand-in keeps no XML or privacy-area registrations, so those removals clear nothing.
    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    /** Host hook: presses the auth page control `code`, as the page would. */
    public void clickControl(String code, Context context, String json) {
        AuthUIControlClickListener listener = uiClickListener;
        if (listener != null) {
            listener.onClick(code, context, json);
        }
    }

    private boolean hasSecret() {
        return secret != null && !secret.isEmpty();
    }

    private void deliver(boolean success, String code, String msg, String token) {
        TokenResultListener listener = tokenResultListener;
        if (listener == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        if (success) {
            listener.onTokenSuccess(ret.toJSONString());
        } else {
            listener.onTokenFailed(ret.toJSONString());
        }
    }

    /** Log switch of the SDK. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            this.loggerEnable = enable;
        }
    }
}
