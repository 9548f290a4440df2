/*
 * Fetches mini program package info and plugin info from the server over RPC and turns the
 * protobuf replies into legacy result objects. fetchAppRes wraps requestAppRes, which builds an
 * app-id-to-version map plus runtime info from an AppReq, sends it through NebulaCenterOperator,
 * and converts each returned UnionResourceItem with toAppInfo, whose extra-data key/value pairs
 * fill the LegacyAppInfo fields. The three static plugin queries each build a request from the log
 * context, device info and Build fields, call MiniPluginFacade through a background RPC proxy, and
 * copy the reply into a legacy response, where code 100 marks success. Exceptions are caught and
 * reported through msg or rpcFailDes instead of being thrown. Calls share no state beyond the TAG
 * constant.
 */
package com.mpaas.mriver.resource.biz.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.ValidPluginInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.android.phone.mobilecommon.dynamicrelease.nebula.NebulaCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.LegacyAppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoUpdater;
import com.mpaas.mriver.resource.biz.util.CubeDebugUtils;
import com.mpaas.mriver.resource.plugin.MiniPluginFacade;
import com.mpaas.mriver.resource.plugin.model.MiniPluginInfoPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRequestPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRespPB;
import com.mpaas.mriver.resource.plugin.model.PluginParamPB;
import com.mpaas.mriver.resource.plugin.model.QueryValidPluginsRequestPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginInfoPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginsRespPbPB;
import com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 RPC 获取小程序信息及插件信息
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class  AppBizRpc {

    private static final String TAG = "MRV.AriverRes:AppBizRpcImpl";

    /**
     * Turns the request into the app-id-to-version map sent over RPC. A null request gives an
     * empty map. Versions that are empty or "*" are sent as "", so {"A":"*","B":"1.0.0"} becomes
     * {"A":"","B":"1.0.0"}. When isRequestAll is set, the extra key "nebula-*-all" with "0" is
     * added first, and an app id equal to that key would overwrite it.
     */
    private static Map<String, String>  buildRequestMap(AppReq appReq){
        // build request map.
        Map<String, String> extMap = new HashMap<String, String>();
        if ( appReq != null) {
            Map<String,String> requestApps = appReq.getRequestAppIds();
            if ( appReq.isRequestAll() ){ //call request all.
                extMap.put("nebula-*-all", "0");
            }
            if ( requestApps != null){
                for (Map.Entry<String, String> entry : requestApps.entrySet()) {
                    String version =  entry.getValue();
                    if (  TextUtils.isEmpty(version) || version.equalsIgnoreCase("*") ){
                        version = "";
                    }
                    extMap.put(entry.getKey(), version);
                }
            }
        }
        return extMap;
    }

    /**
     * Returns null when the RPC result is null. It returns a LegacyAppRes with resultCode 100 and
     * the parsed items on success. When the server reports failure, or on an exception, it returns
     * a LegacyAppRes with rpcFailDes set.
     */
    private LegacyAppRes requestAppRes(AppReq appReq) {
        LegacyAppRes appResult = null;
        // Created outside the try, so a failure here escapes to fetchAppRes, which returns null.
        NebulaCenterOperator rpcOperator = new NebulaCenterOperator(MRAppUtil.getAppContext());

        try {

            RVLogger.d(TAG, "start rpc");
            // A null appReq throws here. The catch below turns that into a LegacyAppRes whose
            // rpcFailDes holds the exception message.
            RVLogger.d(TAG, "req: " + appReq.toString() );
            Map<String, String> extMap = buildRequestMap(appReq);

            boolean testPackage = false;
            JSONObject extraInfo = new JSONObject();
            // The DEBUG scene marks the package as a test package in the extra JSON. It also
            // blocks the experience default applied below.
            if ( appReq.getScene() == AppInfoScene.DEBUG ){
                extraInfo.put("testPackage", true);
                testPackage = true;
            }

            RVLogger.d(TAG, "extra info " + extraInfo.toJSONString());
            LogContext logContext = LoggerFactory.getLogContext();
            // Requests sub-packages unless the extras explicitly set sub_package to false.
            boolean subPackage = BundleUtils.getBoolean(appReq.getExtras(), "sub_package", true );
            int experienceRequired = appReq.getExperienceRequired();
            // The check reads the request's own value, not the local variable. For example, a
            // request value of 0 with config "yes" outside DEBUG sends 2, while the same request
            // in DEBUG still sends 0.
            if ( !testPackage && appReq.getExperienceRequired() == 0 && "yes".equalsIgnoreCase( MRResourceUtil.getConfig( "mr_experience_required" ) ) ){ //启用体验包且不是debug包时体验码默认为2
                experienceRequired = 2;
            }
            RVLogger.d(TAG, "experienceRequired = " + experienceRequired + " subPackage = " + subPackage );
            String userId = logContext.getUserId();
            // Uses the request's original value, so the default of 2 set above never triggers the
            // mock user id. Only an explicit 1 with open platform enabled does.
            if ( AppInfoUpdater.isOpenPlatformEnabled() && appReq.getExperienceRequired() == 1 ){
                userId = "MOCK-MOP-USER";
            }

            // Runs before extraInfo is serialized and before extMap is passed on, so any change it
            // makes to either object reaches the request.
            CubeDebugUtils.fixCubeDebugToOnline(extraInfo, extMap);
            // The RuntimeInfo arguments are positional: user, product id, product version, forced
            // version, channel, extra JSON, sub-package flag and experience code. The second
            // rpcRequest argument is passed as null.
            UnionResourceResult result = rpcOperator.rpcRequest(
                    new RuntimeInfo(userId, logContext.getProductId(),
                            logContext.getProductVersion(), appReq.getForceVersion(),
                            logContext.getChannelId(), extraInfo.toJSONString(), subPackage, experienceRequired ),
                    null, extMap);

            // Wrapped because the result, its info list or its first entry may be absent. Any
            // failure here only writes a log line.
            try {
                RVLogger.debug(TAG, result.info.get(0).success + ", " + result.info.get(0).message );
            } catch (Exception e) {
                RVLogger.debug(TAG, "rsp: error: " + e.getMessage() );
            }
            // This branch leaves appResult null. The method therefore returns null, and so does
            // fetchAppRes.
            if (result == null) {
                Throwable throwable = new IllegalStateException("result == null");
                logAppIdVersion(new LegacyAppInfo(), throwable.getMessage());
                RVLogger.d(TAG, "Start|Fail" + throwable);
            }
            else if (!result.success) {
                appResult = new LegacyAppRes();
                Throwable throwable = new IllegalStateException("result.success=false");
                appResult.data = new ArrayList<>();
                appResult.rpcFailDes = result.message;
                logAppIdVersion(new LegacyAppInfo(), result.message);
                RVLogger.d(TAG, "Start|Fail" + throwable);
            } else {
                appResult = new LegacyAppRes();
                List<LegacyAppInfo> appInfo = new ArrayList<>();
                appResult.data = appInfo;
                // 100 is the success code, the same value the plugin queries use.
                appResult.resultCode = 100;
                HashMap<String, String> appVersionMap = new HashMap<>();
                fillAppInfos(result, appInfo, appVersionMap);
                logAppIdVersion(new LegacyAppInfo(), mapToString(appVersionMap) + mapToString(extMap));
                return appResult;
            }
        } catch (Throwable throwable) {
            logAppIdVersion(new LegacyAppInfo(), throwable.getMessage());
            RVLogger.d(TAG, "Start|Fail" + throwable);
            if (appResult == null) {
                appResult = new LegacyAppRes();
            }
            appResult.rpcFailDes = throwable.getMessage();
        }
        return appResult;
    }

    /**
     * Reads only the first UnionResourceInfo of the result; later entries are ignored. Null items
     * are skipped. appVersionMap is keyed by app_id, so for a duplicate id the list keeps both
     * entries while the map keeps the last version.
     */
    private void fillAppInfos(UnionResourceResult result, List<LegacyAppInfo> appInfo,
        HashMap<String, String> appVersionMap) {
        List<UnionResourceInfo> info = result.info;
        if (info != null && !info.isEmpty()) {
            UnionResourceInfo unionResourceInfo = result.info.get(0);
            if (unionResourceInfo != null && unionResourceInfo.item != null) {
                for (UnionResourceItem resourceItem : unionResourceInfo.item) {
                    if (resourceItem != null) {
                        LegacyAppInfo deAppInfo = toAppInfo(resourceItem);
                        if (deAppInfo != null) {
                            appInfo.add(deAppInfo);
                            appVersionMap.put(deAppInfo.app_id, deAppInfo.version);
                            RVLogger.debug(TAG, "" + deAppInfo.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the fixed item fields, then scans the extra-data pairs by key. Unknown keys are
     * ignored. For a repeated key, the last value wins, except for the fallback URL rules.
     * app_type starts at 1 and changes only through a numeric "app_type" entry.
     */
    private LegacyAppInfo toAppInfo(UnionResourceItem resourceItem) {
        if (resourceItem == null) {
            return null;
        }
        LegacyAppInfo deAppInfo = new LegacyAppInfo();

        deAppInfo.app_id = resourceItem.resId;
        deAppInfo.package_url = resourceItem.fileUrl;

        deAppInfo.version = resourceItem.resVersion;
        deAppInfo.patch = resourceItem.diffUrl;
        deAppInfo.app_type = 1;

        List<UnionExtraData> extras = resourceItem.resExtraData;
        if (extras != null) {
            for (UnionExtraData extra : extras) {
                if (extra != null) {
                    // Runs for every entry before the key chain, because feedbackurl and
                    // fallbackbaseurl have no branch of their own below.
                    applyFallbackBaseUrl(deAppInfo, extra);
                    if ("mainurl".equals(extra.key)) {
                        deAppInfo.main_url = extra.value;
                    } else if ("vhost".equals(extra.key)) {
                        deAppInfo.vhost = toHttps(extra.value);
                    } else if ("autoinstall".equals(extra.key)) {
                        // parseIntValue does not catch a non-numeric value. The exception leaves
                        // toAppInfo and ends the whole request in the catch of requestAppRes.
                        deAppInfo.auto_install = parseIntValue(extra.value);
                    } else if ("installType".equals(extra.key)) {
                        // Empty or non-numeric values fall back to 1 here instead of throwing.
                        deAppInfo.installType = parseIntOrDefault(extra.value);
                    } else if ("extendinfo".equals(extra.key)) {
                        deAppInfo.extend_info_jo = extra.value;
                    } else if ("iconUrl".equals(extra.key)) {
                        deAppInfo.icon_url = extra.value;
                    } else if ("resName".equals(extra.key)) {
                        deAppInfo.name = extra.value;
                    } else if ("resType".equals(extra.key)) {
                        deAppInfo.app_channel = parseResType(extra.value);
                    } else if ("size".equals(extra.key)) {
                        deAppInfo.size = parseLongOrZero(extra.value);
                    } else if ("plugins".equals(extra.key)) {
                        deAppInfo.plugins = extra.value;
                    } else if ("scene".equals(extra.key)) {
                        // The same value fills both scene and release_type.
                        deAppInfo.scene = extra.value;
                        deAppInfo.release_type = extra.value;
                    } else if ("app_type".equals(extra.key)) {
                        try {
                            // A non-numeric value is only logged, so app_type keeps its previous
                            // value, which is 1 unless set earlier.
                            deAppInfo.app_type = Integer.parseInt(extra.value);
                        } catch (Exception e) {
                            RVLogger.w(TAG, "Error parsing app_type " + e);
                        }
                    } else if ("cube_file_url".equals(extra.key)) {
                        deAppInfo.cube_package_url = extra.value;
                    } else if ("cube_file_size".equals(extra.key)) {
                        // A missing or non-numeric size becomes 0.
                        deAppInfo.cube_size = parseLongOrZero(extra.value);
                    }
                }
            }
        }
        //handle extInfo string
        if ( deAppInfo.extend_info_jo != null){
            // Turns the raw extendinfo JSON text into a string map. Malformed JSON makes fastjson
            // throw, which also ends the request in the catch of requestAppRes.
            deAppInfo.extend_info = JSON.parseObject(deAppInfo.extend_info_jo, new TypeReference<Map<String, String>>() {});
        }

        RVLogger.d(TAG, deAppInfo.toString());
        return deAppInfo;
    }
    /**
     * 兼容代码
     * @param deAppInfo
     * @param extra
     */
    private static void applyFallbackBaseUrl(LegacyAppInfo deAppInfo, UnionExtraData extra) {
        // A feedbackurl value always overwrites, and fallbackbaseurl fills the field only while it
        // is still empty. With [fallbackbaseurl=A, feedbackurl=B] the result is B, and with
        // [feedbackurl=B, fallbackbaseurl=A] it stays B. An empty feedbackurl lets a later
        // fallbackbaseurl fill the field.
        if ("feedbackurl".equals(extra.key)) {
            deAppInfo.fallback_base_url = extra.value;
        }
        if (!TextUtils.isEmpty(deAppInfo.fallback_base_url)) {
            return;
        }
        if ("fallbackbaseurl".equals(extra.key)) {
            deAppInfo.fallback_base_url = extra.value;
        }
    }

    /**
     * Empty or non-numeric input gives 1, so "2" becomes 2 and "abc" becomes 1. The parse failure
     * is printed, not logged.
     */
    private static int parseResType(String resType) {
        if (TextUtils.isEmpty(resType)) {
            return 1;
        }
        try {
            return Integer.parseInt(resType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Empty input gives 1. Any other value is parsed without a catch, so "x" throws
     * NumberFormatException to the caller.
     */
    private static int parseIntValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        return Integer.parseInt(value);
    }

    /**
     * Same default as parseIntValue, but non-numeric input also gives 1 instead of throwing.
     */
    private static int parseIntOrDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text. Both
     * cases log a warning and return 0.
     */
    private static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            RVLogger.w(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 强制转换为https
     * @param url
     * @return
     */
    private static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("https")) {
            return url;
        }
        return url.replaceFirst("http", "https");
    }

	private static void logAppIdVersion(LegacyAppInfo deAppInfo, String error) {
		StringBuilder sb = new StringBuilder();
		sb.append("appId=").append(deAppInfo.app_id).append("^version=").append(deAppInfo.version);
	}

    /**
     * Public entry for app info. Any throwable that escapes requestAppRes is logged and turned
     * into null. A null return also occurs when the RPC result itself is null.
     */
    public final LegacyAppRes fetchAppRes(AppReq appReq) {
        try {
            return requestAppRes(appReq);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
        return null;
    }

    /**
     * Asks the server which plugins each listed mini program may use. The result is null when the
     * reply is null. On a success=false reply, only msg is set; code keeps its default and
     * validPluginInfos is not filled.
     */
    public static LegacyValidPluginInfoRes queryValidPlugins(List<String> appIds){
        LegacyValidPluginInfoRes pluginInfoRes = null;
        NebulaCenterOperator rpcOperator = new NebulaCenterOperator( MRAppUtil.getAppContext() );
        try
        {
            RVLogger.d(TAG, "start valid plugins rpc");
            JSONObject extraInfo = new JSONObject();
            LogContext logContext = LoggerFactory.getLogContext();
            // 1. 创建RPC代理
            MiniPluginFacade miniPluginFacade = rpcOperator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            QueryValidPluginsRequestPbPB queryReq = new QueryValidPluginsRequestPbPB();
            queryReq.uid = logContext.getUserId();
            queryReq.platform = PlatformTypePB.android;
            queryReq.productId = logContext.getProductId();
            queryReq.productVersion = logContext.getProductVersion();
            queryReq.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
            queryReq.utdid =DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            queryReq.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();
            queryReq.phoneBrand = Build.BRAND;
            queryReq.phoneModel = Build.MODEL;
            // Sends the Android API level as text, for example "30".
            queryReq.osVersion = Build.VERSION.SDK_INT+"";
            // extraInfo is never filled in this method, so an empty JSON object is sent.
            queryReq.extraInfo = extraInfo.toJSONString();
            // A null id list sends an empty list rather than failing.
            queryReq.miniList = new ArrayList<>();
            if ( appIds != null){
                queryReq.miniList.addAll(appIds);
            }
            // 2. 数据准备完成，开始发起RPC调用
            ValidPluginsRespPbPB validPluginsResp = miniPluginFacade.queryValidPlugins(queryReq);
            if ( validPluginsResp != null) {
                pluginInfoRes = new LegacyValidPluginInfoRes();
                pluginInfoRes.msg = validPluginsResp.message;
                if (validPluginsResp.success) {
                    pluginInfoRes.code = 100;
                    if ( validPluginsResp.data != null){
                        pluginInfoRes.validPluginInfos = new ArrayList<>(validPluginsResp.data.size());
                        for (ValidPluginInfoPbPB validPBPB : validPluginsResp.data) {
                            ValidPluginInfo pluginInfo = new ValidPluginInfo();
                            // Each entry keeps the server's mini program id and its plugin id list
                            // as returned.
                            pluginInfo.appId = validPBPB.miniProgramId;
                            pluginInfo.pluginIdList = validPBPB.pluginIdList;
                            pluginInfoRes.validPluginInfos.add(pluginInfo);
                        }
                    }
                }
            }
        }
        catch ( Throwable throwable ){
            RVLogger.d(TAG, "valid plugin list err " + throwable);
            // If the throw happened after the response object was built, the entries collected so
            // far are kept and only msg is replaced.
            if ( pluginInfoRes == null){
                pluginInfoRes = new LegacyValidPluginInfoRes();
            }
            pluginInfoRes.msg = throwable.getMessage();
        }
        return pluginInfoRes;
    }

    /**
     * Requests download info for specific plugins. Each plugin id is recorded when its target
     * version is pinned, and returned plugins with those ids are flagged as specified versions.
     * The null, failure and exception handling follow queryValidPlugins.
     */
    public static LegacyPluginInfoRes queryUpdatePlugins(List<UpdatePluginParam> updatePluginParams){
        LegacyPluginInfoRes pluginInfoRes = null;
        NebulaCenterOperator rpcOperator = new NebulaCenterOperator( MRAppUtil.getAppContext() );
        try
        {
            RVLogger.d(TAG, "start valid plugins rpc");
            JSONObject extraInfo = new JSONObject();
            LogContext logContext = LoggerFactory.getLogContext();
            // 1. 创建RPC代理
            MiniPluginFacade miniPluginFacade = rpcOperator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            MiniPluginRequestPB queryReq = new MiniPluginRequestPB();
            queryReq.uid = logContext.getUserId();
            queryReq.platform = PlatformTypePB.android;
            queryReq.productId = logContext.getProductId();
            queryReq.productVersion = logContext.getProductVersion();
            queryReq.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();

            queryReq.utdid =DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            queryReq.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();
            queryReq.netType = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getAccessPoint();
            queryReq.phoneBrand = Build.BRAND;
            queryReq.phoneModel = Build.MODEL;
            queryReq.osVersion = Build.VERSION.SDK_INT+"";
            queryReq.extraInfo = extraInfo.toJSONString();
            queryReq.resourceParam = new ArrayList<>();

            List<String> targetVersions = new ArrayList<>();
            if ( updatePluginParams != null){
                for ( UpdatePluginParam item: updatePluginParams ) {
                    //2.设置插件version,以及targetVersion
                    PluginParamPB mainPluginParamsPB = new PluginParamPB();
                    mainPluginParamsPB.resId = item.getPluginId();
                    mainPluginParamsPB.resVersion = item.getRequiredVersion();
                    // * 表示最新数据版本
                    if ( !TextUtils.isEmpty(item.getTargetVersion()) && !"*".equalsIgnoreCase(item.getTargetVersion()) ){
                        mainPluginParamsPB.targetVersion = item.getTargetVersion();
                        // Holds plugin ids, not versions, for the id check on the returned list.
                        targetVersions.add(mainPluginParamsPB.resId);
                    }
                    mainPluginParamsPB.experienceRequired = item.getExperienceFlag();
                    queryReq.resourceParam.add(mainPluginParamsPB);
                }

            }
            // 3. 数据准备完成，开始发起RPC调用
            MiniPluginRespPB pluginInfoResp = miniPluginFacade.getMiniPluginInfo(queryReq);
            if ( pluginInfoResp != null) {
                pluginInfoRes = new LegacyPluginInfoRes();
                pluginInfoRes.msg = pluginInfoResp.message;
                if (pluginInfoResp.success) {
                    pluginInfoRes.code = 100;
                    if ( pluginInfoResp.pluginInfoList != null){
                        pluginInfoRes.plugins = new ArrayList<>(pluginInfoResp.pluginInfoList.size());
                        for (MiniPluginInfoPB pluginInfoPBPB : pluginInfoResp.pluginInfoList) {
                            PluginModel pluginInfo = new PluginModel();
                            pluginInfo.setAppId(pluginInfoPBPB.miniPluginId);
                            pluginInfo.setVersion(pluginInfoPBPB.miniPluginVersion);
                            pluginInfo.setPackageUrl(pluginInfoPBPB.downloadUrl);
                            // Matches by id only, so a returned plugin is flagged whenever its id
                            // was pinned, whatever version the server sent back.
                            if ( targetVersions.contains(pluginInfoPBPB.miniPluginId) ){
                                pluginInfo.setSpecified_version(true);
                            }
                            pluginInfoRes.plugins.add(pluginInfo);
                        }
                    }
                }
            }
        }
        catch ( Throwable throwable ){
            RVLogger.d(TAG, "valid plugin list err " + throwable);
            if ( pluginInfoRes == null){
                pluginInfoRes = new LegacyPluginInfoRes();
            }
            pluginInfoRes.msg = throwable.getMessage();
        }
        return pluginInfoRes;
    }

    /**
     * old code should not be used.
     * @param idPluginsMap
     * @return
     */
    @Deprecated
    public static LegacyPluginInfoRes queryPluginsByMap(Map<String, String> idPluginsMap){

        LegacyPluginInfoRes pluginInfoRes = null;
        NebulaCenterOperator rpcOperator = new NebulaCenterOperator( MRAppUtil.getAppContext() );
        try
        {
            RVLogger.d(TAG, "start valid plugins rpc");
            JSONObject extraInfo = new JSONObject();
            LogContext logContext = LoggerFactory.getLogContext();
            // 1. 创建RPC代理
            MiniPluginFacade miniPluginFacade = rpcOperator.getDefaultRpcFactory().getBgRpcProxy(MiniPluginFacade.class);
            MiniPluginRequestPB queryReq = new MiniPluginRequestPB();
            queryReq.uid = logContext.getUserId();
            queryReq.platform = PlatformTypePB.android;
            queryReq.productId = logContext.getProductId();
            queryReq.productVersion = logContext.getProductVersion();
            queryReq.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();

            queryReq.utdid =DeviceInfo.createInstance(MRAppUtil.getAppContext()).getmDid();
            queryReq.clientId = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getClientId();
            queryReq.netType = DeviceInfo.createInstance(MRAppUtil.getAppContext()).getAccessPoint();
            queryReq.phoneBrand = Build.BRAND;
            queryReq.phoneModel = Build.MODEL;
            queryReq.osVersion = Build.VERSION.SDK_INT+"";
            queryReq.extraInfo = extraInfo.toJSONString();
            queryReq.resourceParam = new ArrayList<>();

            for (String key : idPluginsMap.keySet()) {
               //2.设置插件version,以及targetVersion
                PluginParamPB mainPluginParamsPB = new PluginParamPB();
                mainPluginParamsPB.resId = key;
                String version = idPluginsMap.get(key);
                mainPluginParamsPB.resVersion = version;
                // * 表示最新数据版本
                if ( !TextUtils.isEmpty(mainPluginParamsPB.resVersion) && "*".equalsIgnoreCase(mainPluginParamsPB.resVersion) ){
                    mainPluginParamsPB.targetVersion = mainPluginParamsPB.resVersion;
                }
                queryReq.resourceParam.add(mainPluginParamsPB);
            }

            // 3. 数据准备完成，开始发起RPC调用
            MiniPluginRespPB pluginInfoResp = miniPluginFacade.getMiniPluginInfo(queryReq);
            if ( pluginInfoResp != null) {
                pluginInfoRes = new LegacyPluginInfoRes();
                pluginInfoRes.msg = pluginInfoResp.message;
                if (pluginInfoResp.success) {
                    pluginInfoRes.code = 100;
                    if ( pluginInfoResp.pluginInfoList != null){
                        pluginInfoRes.plugins = new ArrayList<>(pluginInfoResp.pluginInfoList.size());
                        for (MiniPluginInfoPB pluginInfoPBPB : pluginInfoResp.pluginInfoList) {
                            PluginModel pluginInfo = new PluginModel();
                            pluginInfo.setAppId(pluginInfoPBPB.miniPluginId);
                            pluginInfo.setVersion(pluginInfoPBPB.miniPluginVersion);
                            pluginInfo.setPackageUrl(pluginInfoPBPB.downloadUrl);
                            pluginInfoRes.plugins.add(pluginInfo);
                        }
                    }
                }
            }
        }
        catch ( Throwable throwable ){
            RVLogger.d(TAG, "valid plugin list err " + throwable);
            if ( pluginInfoRes == null){
                pluginInfoRes = new LegacyPluginInfoRes();
            }
            pluginInfoRes.msg = throwable.getMessage();
        }
        return pluginInfoRes;
    }

    /**
     * Joins the entries as quoted pairs in HashMap order and drops the trailing space. For
     * example, {a=1, b=2} gives "a":"1" "b":"2". An empty map gives an empty string.
     */
    private static String mapToString(Map<String, String> appIdVersions) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : appIdVersions.entrySet()) {
            sb.append("\"").append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\" ");
        }
        String versions = sb.toString();
        if (TextUtils.isEmpty(versions)) {
            return versions;
        }
        try {
            // The string is non-empty here, so the last character always exists. The try only
            // guards the trim.
            if (' ' == versions.charAt(versions.length() - 1)) {
                versions = versions.substring(0, versions.length() - 1);
            }
        } catch (Exception e) {
        }
        return versions;
    }

}
