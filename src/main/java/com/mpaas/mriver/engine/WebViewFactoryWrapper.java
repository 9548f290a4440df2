/*
 * Chooses and creates the web view for a page. getWebViewType picks the system or the third-party
 * (UC) kernel, checking in turn whether UC is present, the URL regex config, the useSysWebView
 * start param, a per-device list and the h5_webViewConfig rules read by enableExternalWebView and
 * disableUcWebView. createWebView builds a view of that type, lets a WebViewFactoryProxy change
 * the type and build the view before or after the built-in path, and falls back to AndroidWebView
 * when UC is not ready or fails. Config is read on every call and the class keeps no state.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.android.AndroidWebView;
import com.mpaas.mriver.engine.misc.proxy.WebViewFactoryProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewFactoryWrapper {
    private static final String TAG = "AriverEngine:MRWebViewFactory";

    /**
     * Each value is cast to Integer, so a non-integer value throws ClassCastException, which
     * enableExternalWebView's outer catch turns into false; a null object gives an empty map,
     * which counts as disabled.
     */
    private static HashMap<String, Integer> buildWebViewSdkVersion(JSONObject jsonObject) {
        HashMap<String, Integer> result = new HashMap<>();
        if (jsonObject != null) {
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                result.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return result;
    }

    /**
     * create Webview
     */
    public static APWebView createWebView(Activity context, Page page) {
        long begin = System.currentTimeMillis();
        APWebView webView = null;
        try {
            //container Open Proxy
            WebViewFactoryProxy proxy = RVProxy.get(null, WebViewFactoryProxy.class, true);
            // The type worked out from the start params is only a default; a proxy that claims the
            // choice can replace it next.
            WebViewType getWebViewType = WebViewFactoryWrapper.getWebViewType(context,
                    page.getStartParams());
            RVLogger.d(TAG, "getWebViewType: " + getWebViewType.toString());

            if (proxy != null && proxy.isGetWebViewTypeBySelf(context, page)) {
                getWebViewType = proxy.getWebViewType(getWebViewType, context, page);
                RVLogger.d(TAG, "getWebViewTypeByProxy: " + getWebViewType.toString());
            }
            WebViewType createType = getWebViewType;

            JSONObject detail = new JSONObject();

            //create webview before mpaas by proxy
            if (proxy != null && proxy.isCreateWebViewBySelf(createType, context, page)
                    && proxy.createWebViewTiming(createType, context, page) == 0) {
                webView = proxy.createWebView(null, createType, context, page);
                if (webView != null) {
                    RVLogger.d(TAG, "create webview before mpaas by proxy.");
                    return webView;
                } else {
                    RVLogger.e(TAG, "create webview before mpaas by proxy, but webview is null, pay attention plz." + "\nmpaas will create webview.");
                }
            }

            //third party browser, use uc
            if (createType == WebViewType.THIRD_PARTY) {
                // When UC is not ready, a failure to build the system view is rethrown; an
                // Exception is caught by the outer catch so the method returns null without trying
                // the fallback below, and an Error propagates to the caller.
                if (!MRUCService.ucReady) {
                    //create system webview
                    try {
                        RVLogger.d(TAG, "uc is not Ready, create android web view ");
                        webView = new AndroidWebView(context);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "create android webview failed", t);
                        throw t;
                    }
                } else {
                    try {
                        RVLogger.d(TAG, "create uc web view");
                        webView = MRUCService.getInstance().createWebView(context, true, page);
                    } catch (Throwable t) {
                        // A failed UC creation only records degradeWebView and leaves webView
                        // null, so the next block builds the system view instead.
                        detail.put("degradeWebView", true);
                        RVLogger.e(TAG, "create uc web view failed", t);
                    }
                }
            }
            //use system browser
            if (webView == null) {
                try {
                    RVLogger.d(TAG, "create android web view");
                    webView = new AndroidWebView(context);
                } catch (Throwable tt) {
                    RVLogger.e(TAG, "create android webview failed", tt);
                }
            }
            if (webView != null) {
                String version = webView.getVersion();
                detail.put("version", version);
                RVLogger.d(TAG, "webview version: " + version);
            }

            //create webview after mpaas by proxy
            if (proxy != null && proxy.isCreateWebViewBySelf(createType, context, page)
                    && proxy.createWebViewTiming(createType, context, page) == 1) {
                webView = proxy.createWebView(webView, createType, context, page);
                if (webView != null) {
                    RVLogger.d(TAG, "create webview after mpaas by proxy.");
                } else {
                    RVLogger.e(TAG, "create webview after mpaas by proxy, but webview is null, pay attention plz." + "\nmpaas will create webview.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long end = System.currentTimeMillis();
            RVLogger.d(TAG, "createWebView elapse " + (end - begin));
        }

        return webView;
    }

    /**
     * 根据h5_degradeSysWebViewUrlRegex降级系统webview，优先级比useSysWebView高
     */
    private static boolean degradeSysWebViewByUrl(String url) {
        // Each regex in h5_degradeSysWebViewUrlRegex is searched with find(), so a match anywhere
        // in the URL is enough and the first match returns true; any exception, such as one raised
        // by a null URL, ends the search with false.
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        if (rvConfigService != null) {
            try {
                JSONArray urlRegexArray = rvConfigService.getConfigJSONArray("h5_degradeSysWebViewUrlRegex");
                if (urlRegexArray != null) {
                    int n = urlRegexArray.size();
                    for (int i = 0; i < n; i++) {
                        String urlRegex = urlRegexArray.getString(i);
                        Pattern p = PatternUtils.compile(urlRegex);
                        if (p != null) {
                            Matcher m = p.matcher(url);
                            if (m.find()) {
                                RVLogger.d(TAG, "degradeSysWebViewByUrlRegex: " + urlRegex);
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * judge if need disable ucwebview
     */
    private static boolean disableUcWebView(JSONArray jsonArray, Bundle startParams) {
        // The do/while(false) is a block that break can leave early. Null or empty rules give
        // false. A rule matches only when every one of its fields passes, judged by its field
        // count: a one-field rule needs any known key to pass, a two-field rule needs two of them,
        // and a three-field rule needs all three. Example:
        // {"phoneInfo":"maker#model#30","appId":"A"} has two fields and matches only when both
        // pass. A rule with an unknown key, or with more than three fields, can never match. The
        // first matching rule stops the loop.
        boolean result = false;
        do {
            if (jsonArray == null || jsonArray.isEmpty()) {
                break;
            }

            String phoneInfo = Build.MANUFACTURER + "#" + Build.MODEL + "#" + android.os.Build.VERSION.SDK_INT;
            String appId = BundleUtils.getString(startParams, "appId");
            String entryUrl = BundleUtils.getString(startParams, "url");
            RVLogger.d(TAG, "disableUcWebView phoneInfo is " + phoneInfo + ", appId is " + appId + ", entryUrl is " + entryUrl);
            RVLogger.d(TAG, "disableUcWebView jsonArray is " + jsonArray.toJSONString());

            boolean arbitrarySuccess = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                RVLogger.d(TAG, "disableUcWebView loop jsonArray round " + i);
                JSONObject object = jsonArray.getJSONObject(i);
                int fieldCount = object.size();
                boolean phoneInfoPassed = false;
                boolean appIdPassed = false;
                boolean entryUrlPassed = false;
                for (String key : object.keySet()) {
                    String value = object.getString(key);
                    // Keys are compared case-insensitively; the phoneInfo value is compared
                    // case-insensitively too, but appId and entryUrl values must match exactly.
                    if ("phoneInfo".equalsIgnoreCase(key)) {
                        phoneInfoPassed = phoneInfo.equalsIgnoreCase(value);
                    }
                    if ("appId".equalsIgnoreCase(key)) {
                        appIdPassed = TextUtils.equals(appId, value);
                    }
                    if ("entryUrl".equalsIgnoreCase(key)) {
                        entryUrlPassed = TextUtils.equals(entryUrl, value);
                    }
                }

                // pi || ai || eu
                if (fieldCount == 1 && (phoneInfoPassed || appIdPassed || entryUrlPassed)) {
                    RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi || ai || eu break");
                    arbitrarySuccess = true;
                    break;
                }

                // pi && ai
                if (fieldCount == 2 && phoneInfoPassed && appIdPassed) {
                    RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && ai break");
                    arbitrarySuccess = true;
                    break;
                }

                // pi && eu
                if (fieldCount == 2 && phoneInfoPassed && entryUrlPassed) {
                    RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && eu break");
                    arbitrarySuccess = true;
                    break;
                }

                // ai && eu
                if (fieldCount == 2 && appIdPassed && entryUrlPassed) {
                    RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", ai && eu break");
                    arbitrarySuccess = true;
                    break;
                }

                // pi && ai && eu
                if (fieldCount == 3 && phoneInfoPassed && appIdPassed && entryUrlPassed) {
                    RVLogger.d(TAG, "disableUcWebView loop object in round " + i + ", pi && ai && eu break");
                    arbitrarySuccess = true;
                    break;
                }
            }

            result = arbitrarySuccess;
        } while (false);
        RVLogger.d(TAG, "disableUcWebView result " + result);
        return result;
    }

    /**
     * judge if can use ucwebview
     */
    private static boolean enableExternalWebView(Bundle startParams) {
        // Returns true only when the config is non-empty, the switch allows it, no disable rule
        // matches, the SDK lies inside [min, max] inclusive and the device model is not listed.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String h5WebViewConfig = configService.getConfig("h5_webViewConfig", "");
        RVLogger.d(TAG, "h5_webViewConfig " + h5WebViewConfig);

        if (TextUtils.isEmpty(h5WebViewConfig)) {
            return false;
        }

        try {
            JSONObject h5WebViewConfigObj = JSONUtils.parseObject(h5WebViewConfig);
            String h5EnableExternalWebView = JSONUtils.getString(h5WebViewConfigObj, "h5_enableExternalWebView");
            // a missing switch does not disable the external webview
            boolean enableExternalWebView = !TextUtils.isEmpty(h5EnableExternalWebView) ? ("YES".equalsIgnoreCase(h5EnableExternalWebView)) : true;
            if (enableExternalWebView == false) {
                return false;
            }

            JSONObject h5ExternalWebViewSdkVersion = null;
            JSONArray h5ExternalWebViewModel = null;
            JSONArray h5ExternalWebView4UC = null;
            // If reading a section fails, the sections after it stay null; a null SDK section
            // yields an empty map and so disables UC.
            try {
                JSONUtils.getJSONObject(h5WebViewConfigObj, "h5_externalWebViewUsageRule", null);
                h5ExternalWebViewSdkVersion = JSONUtils.getJSONObject(h5WebViewConfigObj, "h5_externalWebViewSdkVersion", null);
                h5ExternalWebViewModel = JSONUtils.getJSONArray(h5WebViewConfigObj, "h5_externalWebViewModel", null);
                h5ExternalWebView4UC = JSONUtils.getJSONArray(h5WebViewConfigObj, "h5_externalWebView4UC", null);
            } catch (Exception e) {
                RVLogger.e(TAG, "exception detail", e);
            }

            boolean enabled = true;
            do {
                if (disableUcWebView(h5ExternalWebView4UC, startParams)) {
                    RVLogger.d(TAG, "disable ucwebview by h5_externalWebView4UC");
                    enabled = false;
                    break;
                }

                Map<String, Integer> map = buildWebViewSdkVersion(h5ExternalWebViewSdkVersion);
                int sdkInt = Build.VERSION.SDK_INT;
                if (map.containsKey("min") && map.containsKey("max")) {
                    // Both bounds are inclusive: with min 21 and max 33, SDK 33 passes and SDK 34
                    // disables UC; a missing bound also disables it.
                    enabled = map.get("min") <= sdkInt && sdkInt <= map.get("max");
                } else {
                    enabled = false;
                }
                if (!enabled) {
                    RVLogger.d(TAG, "disable ucwebview by h5_externalWebViewSdkVersion");
                    break;
                }

                // The model list is only checked when present, and Build.MODEL must equal an entry
                // exactly, case included.
                if (h5ExternalWebViewModel != null) {
                    enabled = true;
                    for (int i = 0; i < h5ExternalWebViewModel.size(); i++) {
                        String model = h5ExternalWebViewModel.getString(i);
                        String deviceModel = Build.MODEL;
                        if (!TextUtils.isEmpty(deviceModel) && deviceModel.equals(model)) {
                            enabled = false;
                            break;
                        }
                    }
                    if (!enabled) {
                        RVLogger.d(TAG, "disable ucwebview by h5_externalWebViewModel");
                        break;
                    }
                }

            } while (false);

            if (enabled) {
                return true;
            }
            RVLogger.d(TAG, "disable ucwebview finally");
            return false;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * 获取 WebView 实现类型：系统内置 或 UC内核
     */
    public static WebViewType getWebViewType(Context context, Bundle startParams) {
        // Precedence: no UC bundle, then a matching degrade regex, then useSysWebView "yes" (in
        // any case) all return the system type. After that, external web view rules or a device
        // listed by useSysWebWillCrash give THIRD_PARTY, and anything else gives the system type.
        String url = BundleUtils.getString(startParams, "url");
        //can't find uc classes, use system webview
        if (!MRUCService.getInstance().hasUCBundle()) {
            RVLogger.d(TAG, "there is no uc bundle");
            return WebViewType.SYSTEM_BUILD_IN;
        } else if (degradeSysWebViewByUrl(url)) {
            RVLogger.d(TAG, "degrade system by h5_degradeSysWebViewUrlPrefix");
            return WebViewType.SYSTEM_BUILD_IN;
        }
        //use system webview if useSysWebView is "yes"
        String useSysWebView = BundleUtils.getString(startParams, "useSysWebView");
        // A device listed by useSysWebWillCrash skips this branch even with useSysWebView "yes",
        // and then reaches THIRD_PARTY at the check below.
        if ("yes".equalsIgnoreCase(useSysWebView) &&
                !useSysWebWillCrash()) {
            RVLogger.d(TAG, "useSysWeb " + useSysWebView + " use SysWebview");
            return WebViewType.SYSTEM_BUILD_IN;
        }

        boolean enableExternalWebView = enableExternalWebView(startParams);

        //online config allows the uc webview
        if (enableExternalWebView || useSysWebWillCrash()) {
            RVLogger.d(TAG, "bizType match online config to use uc webview");
        } else {
            //use system webview by default
            return WebViewType.SYSTEM_BUILD_IN;
        }

        return WebViewType.THIRD_PARTY;
    }

    /**
     * 机型不兼容，直接用系统webview
     */
    public static boolean useSysWebWillCrash() {
        // phoneInfo has the form MANUFACTURER#MODEL#SDK_INT, for example "maker#model#30", and is
        // compared case-insensitively with each entry of the JSON array; a missing service, empty
        // config or parse error gives false. A true result steers getWebViewType toward
        // THIRD_PARTY.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            String phoneInfo = Build.MANUFACTURER + "#" + Build.MODEL + "#" + android.os.Build.VERSION.SDK_INT;
            String config = configService.getConfig("h5_first_init_use_android_webView_phone", "");
            if (TextUtils.isEmpty(config)) {
                return false;
            } else {
                try {
                    JSONArray data = JSONUtils.parseArray(config);
                    if (data != null && !data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            String item = data.getString(i);
                            if (phoneInfo.equalsIgnoreCase(item)) {
                                RVLogger.d(TAG, "h5_first_init_use_android_webView_phone contain use uc");
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
