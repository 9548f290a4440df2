/*
 * Adds to native API results before they return to the page, and reports failed API calls to the
 * APM tracker. onSendBack is the single entry point and changes the result object in place. For
 * getSystemInfo it first adds a version field and an app name; the name comes from mAppName, which
 * is resolved once and then reused. recordJSApiResult then runs for every call. It reports only
 * results that have a nonzero "error" code and are not on the fixed ignore list. A remote regex
 * blacklist can blank the message and params of a report.
 */
package com.mpaas.mriver.integration.extensions;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.storage.PluginStore;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.proxy.MRSystemInfoProxy;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
@Keep
public class SystemInfoInterceptor implements NativeCallResultPoint {
    private static final String TAG = "NativeCallResultExtension";
    /**
     * App name cached by getAppName for the life of this instance; while it is null or empty, the
     * next call resolves it again.
     */
    private String mAppName;

    /**
     * 使用黑名单配置
     */
    private static final String[] IGNORE_ACTION_LIST = new String[]{
            "trackerConfig",
            "getTinyLocalStorage",
            "setTinyLocalStorage",
            "getPosterFromVideoUrl",
            "remoteLogBatch",
            "getUserInfo",
            "operateRequestTask",
            "getEdgeMiningConfig",
            "showBackHome"
    };

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onSendBack(NativeCallContext context, JSONObject jsonObject) {
        // The name is matched case-insensitively; the extra keys go into the same object the page
        // receives.
        if ("getSystemInfo".equalsIgnoreCase(context.getName())) {
            addExtraSystemInfo(jsonObject);
        }
        // Runs for getSystemInfo too, after the extra keys are added.
        recordJSApiResult(context, jsonObject);
    }

    private void addExtraSystemInfo(JSONObject jsonObject) {
        // JSONObject.put replaces any value already present under these keys.
        jsonObject.put("mPaaS", "10.1.68");
        jsonObject.put("app", getAppName());
    }

    private String getAppName() {
        // Lookup order: the proxy's name if it is non-empty, otherwise the application label from
        // the package manager.
        if (TextUtils.isEmpty(mAppName)) {
            MRSystemInfoProxy proxy = RVProxy.get(MRSystemInfoProxy.class);
            String appName = null;
            if (proxy != null) {
                appName = proxy.getSystemInfoAppName();
            }
            if (!TextUtils.isEmpty(appName)) {
                mAppName = appName;
            } else {
                mAppName = (String) MRAppUtil.getAppContext().getPackageManager().getApplicationLabel(MRAppUtil.getAppContext().getApplicationInfo());
            }
        }
        return mAppName;
    }

    private void recordJSApiResult(NativeCallContext context, JSONObject ret) {
        // Walks up the node tree to the enclosing Page; a call with no page is never reported.
        final Page page = context.getNode().bubbleFindNode(Page.class);
        if (page == null) {
            RVLogger.d(TAG, "h5 page is null,not report: " + context.getName());
            return;
        }
        final String action = context.getName();
        if (TextUtils.isEmpty(action)) {
            RVLogger.w(TAG, "action is empty : " + action + " !");
            return;
        }
        // A result with no "error" key at all counts as a success and stops here.
        if (!JSONUtils.contains(ret, "error")) {
            RVLogger.d(TAG, "onSendBack not exists 'error' key.");
            return;
        }
        //如果是internalAPI，提取出对应真实业务的名字
        String newAction = action;
        // An internalAPI call carries the real API name in params.method. newAction is used only
        // for the ignore-list check; the report and the blacklist regexes use the original action.
        if ("internalAPI".equals(action) && context.getParams() != null) {
            String method = JSONUtils.getString(context.getParams(), "method");
            if (!TextUtils.isEmpty(method)) {
                newAction = method;
            }
        }
        String errMsg = null;
        int errCode = 0;
        String ignoreAction = null;
        for (String temp : IGNORE_ACTION_LIST) {
            if (temp.equalsIgnoreCase(newAction)) {
                ignoreAction = temp;
                break;
            }
        }
        if (!TextUtils.isEmpty(ignoreAction)) {
            RVLogger.d(TAG, "ignore Action when result err, action: " + newAction);
            return;
        }
        // When the code is 0, errMsg stays null and the check at the end skips reporting.
        errCode = JSONUtils.getInt(ret, "error");
        if (errCode != 0) {
            errMsg = ret.getString("errorMessage");
            // Keeps at most 500 characters, so a 620-character message is cut to its first 500.
            if (errMsg != null && errMsg.length() > 500) {
                errMsg = errMsg.substring(0, 500);
            }
            // 当配置的黑名单接口命中的时候，则不记录errMsg
            RVConfigService mRVConfigService = RVProxy.get(RVConfigService.class);
            // Each array entry is compiled as a regex and must match the whole action name,
            // because matches() is used rather than find(). A hit sets errMsg to "", so the error
            // is still reported, but with an empty message and empty params.
            JSONArray jsonArray = mRVConfigService.getConfigJSONArray("h5_jsapiResultErrorLogBlackList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (Pattern.compile(jsonArray.getString(i)).matcher(action).matches()) {
                        errMsg = "";
                        break;
                    }
                }
            }
        }
        // A report needs a non-null errMsg. That means a nonzero code with an errorMessage, or a
        // blacklist hit. A nonzero code with no errorMessage and no blacklist hit is not reported.
        if (errMsg != null) {
            JSONObject params = context.getParams();
            String bizName = JSONUtils.getString(params, "__appxDomain");
            String pluginVersion;
            // Any Throwable from this lookup chain, such as a missing store or no model for
            // bizName, falls back to "errorVersion".
            try {
                pluginVersion = page.getApp().getData(PluginStore.class, false).
                        getPluginModel(bizName).getDeveloperVersion();
            } catch (Throwable e) {
                RVLogger.d(TAG, "get plugin error: " + e.getMessage());
                pluginVersion = "errorVersion";
            }
            // The serialized params are cut to 500 characters, like the message.
            String paramsStr = params == null ? null : params.toString();
            if (paramsStr != null && paramsStr.length() > 500) {
                paramsStr = paramsStr.substring(0, 500);
            }
            // An empty errMsg, whether from a blacklist hit or an empty errorMessage, also blanks
            // the params.
            paramsStr = TextUtils.isEmpty(errMsg) ? "" : paramsStr;
            final String sign = ret.getString("signature");
            HashMap<String, String> values = new HashMap<>();
            values.put("jsapiName", action);
            values.put("params", paramsStr);
            values.put("__appxDomain", bizName);
            values.put("code", Integer.toString(errCode));
            values.put("msg", errMsg);
            values.put("__pluginDeveloperVersion", pluginVersion);
            // Request APIs also record the URL that was asked for and the URL returned in the
            // result.
            if ("httpRequest".equals(action) || "request".equals(action)) {
                values.put("requestUrl", params.getString("url"));
                values.put("url", ret.getString("url"));
            }
            if (!TextUtils.isEmpty(sign)) {
                values.put("signature", sign);
            }
            values.put("page", page.getPageURI());
            // App id and version default to "" when the page has no app.
            String tinyappId = "";
            String tinyappVersion = "";
            if (page.getApp() != null) {
                tinyappId = page.getApp().getAppId();
                tinyappVersion = page.getApp().getAppVersion();
            }
            APMTracker.logNebulaException("MINI_AL_JSAPI_RESULT_ERROR", values, tinyappId, tinyappVersion);
        }
    }
}
