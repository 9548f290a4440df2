/*
 * Fetches app package information through a network proxy, parses the JSON reply into an AppRes
 * and stores the result. requestAppInfo is the entry point. It calls requestPackage, which sends
 * the request, picks the scene and passes the raw text through parseAppRes and then the proxy's
 * filterAppRes; requestAppInfo then saves template configs and the app list. parseAppRes reads the
 * discard map first, so isDiscarded can drop listed app versions while the app list is built.
 * Failures surface as UpdateAppException with a code string and a message, and
 * requestValidPluginInfo uses the same code scheme for plugin checks.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.proxy.MriverTemplateConfigProxy;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取 appInfo 逻辑
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class AppInfoUpdater {

    /**
     * 获取资源包信息
     * @param req 请求参数
     * @return 资源包信息
     */
    public static AppRes requestAppInfo(AppReq req) {
        // The trace section brackets only the network call and parsing; template and storage work
        // below runs outside it.
        try {
            RVTraceUtils.traceBeginSection("NXAppUpdater_request");
            AppRes appInfoRes = requestPackage(req);
            RVTraceUtils.traceEndSection("NXAppUpdater_request");
            // Checks run in order: a null result gives code "1", an rpcFailDes of "limit" gives
            // code "2", and any resultCode other than 100 gives code "0" carrying the server
            // message.
            if (appInfoRes == null) {
                throw new UpdateAppException("1", "ERROR_NO_APPINFO");
            } else if (TextUtils.equals("limit", appInfoRes.rpcFailDes)) {
                throw new UpdateAppException("2", "limit");
            }

            if (appInfoRes.resultCode != 100) {
                throw new UpdateAppException("0", appInfoRes.resultMsg);
            }

            final MriverTemplateConfigProxy templateConfigProxy = RVProxy.get(MriverTemplateConfigProxy.class);
            // Template configs are pushed one model at a time only when integration is supported,
            // the proxy is registered and the list is non-null, and always before the list is
            // saved.
            if (InternalUtils.supportTemplateIntegrated() && templateConfigProxy != null && appInfoRes.data != null) {
                for (int i = 0; i < appInfoRes.data.size(); i++) { //save template config
                    templateConfigProxy.setTemplateConfigModel(appInfoRes.data.get(i));
                }
            }

            // The list persisted here is the same one returned to the caller.
            AppInfoStorage.getInstance().saveAppInfoList(appInfoRes.data, false);
            return appInfoRes;
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:AppUpdater", "request error: ", e);
            // The errors raised above reach the caller with their own code; any other failure
            // as code "0" with its message wrapped in UNKNOWN_EXCEPTION(...).
            throw e instanceof UpdateAppException ? (UpdateAppException) e
                    : new UpdateAppException("0", "UNKNOWN_EXCEPTION(" + e.getMessage() + ")");
        }
    }

    /**
     * Sends the request through MRResourceNetworkProxy and turns the reply text into an AppRes. It
     * throws code "1" for a null request and code "2" when no proxy is registered or the reply is
     * empty. The parsed result passes through the proxy's filterAppRes before return, so callers
     * see the filtered object, and exceptions from parseAppRes propagate unchanged.
     */
    @Nullable
    public static AppRes requestPackage(AppReq req) {
        if (req == null) {
            throw new UpdateAppException("1", "param error");
        }

        MRResourceNetworkProxy resourceNetworkProxy = RVProxy.get(MRResourceNetworkProxy.class);
        long rpcStart = System.currentTimeMillis();
        if (resourceNetworkProxy == null) {
            throw new UpdateAppException("2", "No proxy to send request");
        }
        RVLogger.d("MRV.AriverRes:AppUpdater", "packageRequest req:" + req.toString());
        String packageResult = resourceNetworkProxy.requestPackageInfo(null, req);
        RVLogger.d("MRV.AriverRes:AppUpdater", "packageRequest result:" + packageResult);
        if (TextUtils.isEmpty(packageResult)) {
            throw new UpdateAppException("2", "RpcException");
        }
        // The timestamps split the logged cost: rpcStart to handlerJsonStart covers the network
        // call, and the remainder covers parsing and filtering.
        long handlerJsonStart = System.currentTimeMillis();
        AppInfoScene scene = req.getScene();
        // The request's own scene is used for parsing unless the open platform switch is on and
        // experienceRequired equals 1, in which case DEBUG replaces it; a request with
        // experienceRequired 0 keeps its scene even with the switch on.
        if (isOpenPlatformEnabled() && req.getExperienceRequired() == 1) {
            scene = AppInfoScene.DEBUG;
        }
        AppRes appRes = resourceNetworkProxy.filterAppRes(AppInfoUpdater.parseAppRes(scene, packageResult, ""));

        RVLogger.d("MRV.AriverRes:AppUpdater", "packageRequest rpcCall cost " + (handlerJsonStart - rpcStart)
                + " handlerJsonTime：" + (System.currentTimeMillis() - handlerJsonStart));

        return appRes;
    }

    /**
     * True only when the mr_support_openplatform config equals "yes" in any letter case; a missing
     * value falls back to the empty default and gives false.
     */
    public static boolean isOpenPlatformEnabled() {
        String openPlatformSwitch = RVProxy.get(RVConfigService.class).getConfig("mr_support_openplatform", "");
        return "yes".equalsIgnoreCase(openPlatformSwitch);
    }
    /**
     * 检测插件有效性
     * @param plugins 插件列表
     * @return 插件有效性
     */
    public static LegacyValidPluginInfoRes requestValidPluginInfo(List<String> plugins) {
        // A null or empty list is rejected with code "1" before any proxy lookup.
        if (plugins == null || plugins.isEmpty()) {
            throw new UpdateAppException("1", "param error");
        }

        MRResourceNetworkProxy resourceNetworkProxy = RVProxy.get(MRResourceNetworkProxy.class);
        long rpcStart = System.currentTimeMillis();
        if (resourceNetworkProxy == null) {
            throw new UpdateAppException("2", "No proxy to send request");
        }
        RVLogger.d("MRV.AriverRes:AppUpdater", "validPlugin req:" + plugins.toString());
        LegacyValidPluginInfoRes validPluginInfoRes = resourceNetworkProxy.getValidPluginInfo(plugins);
        RVLogger.d("MRV.AriverRes:AppUpdater", "validPlugin result:" + validPluginInfoRes);
        // A null response counts as an RPC failure (code "2"); a non-null one must still carry
        // code 100, or its msg is thrown with code "0".
        if (validPluginInfoRes == null) {
            throw new UpdateAppException("2", "RpcException");
        }

        if (validPluginInfoRes.code != 100) {
            throw new UpdateAppException("0", validPluginInfoRes.msg);
        }
        RVLogger.d("MRV.AriverRes:AppUpdater", "requestValidPluginInfo rpcCall cost " + (System.currentTimeMillis() - rpcStart));
        return validPluginInfoRes;
    }

    /**
     * Parses the raw reply, returning null when the text does not parse to a non-empty JSON object
     * and throwing when resultCode is not 100. On success it fills discardData, data and
     * removeAppIdList, and leaves each one null when the reply lacks that part. The reqMode
     * argument is written onto the AppInfoModel of every kept model.
     */
    private static AppRes parseAppRes(AppInfoScene scene, String rpcResult, String reqMode) {
        AppRes appRes = null;
        JSONObject jsonObject = JSONUtils.parseObject(rpcResult);
        if (jsonObject != null && !jsonObject.isEmpty()) {
            //check response header
            int resultCode = JSONUtils.getInt(jsonObject, "resultCode", 0);
            // A failed RPC tells why in rpcFailDes.
            String resultMsg = JSONUtils.getString(jsonObject, "resultMsg", JSONUtils.getString(jsonObject, "rpcFailDes"));
            // The protocol field is itself a JSON string. Only a version of exactly "1.0" selects
            // the appInfoList format; anything else, including a missing protocol, falls back to
            // the older data array.
            JSONObject protocol = JSONUtils.parseObject(JSONUtils.getString(jsonObject, "protocol", null));
            boolean useNewProtocol = "1.0".equals(JSONUtils.getString(protocol, "version"));

            if (resultCode == 100) { //success
                appRes = new AppRes();
                appRes.resultCode = resultCode;
                appRes.resultMsg = resultMsg;

                RVLogger.d("MRV.AriverRes:AppUpdater", "parseAppRes useNewProtocol: " + useNewProtocol);
                //discard data
                if (!"no".equalsIgnoreCase(MRResourceUtil.getConfig("h5_handleDiscardData"))) {
                    JSONObject discardData = JSONUtils.getJSONObject(jsonObject, "discardData", null);
                    RVLogger.d("MRV.AriverRes:AppUpdater", "discardData: " + discardData);
                    if (discardData != null && discardData.size() > 0) {
                        Map<String, List<String>> discardAppIds = new HashMap<>();
                        for (String discardKey : discardData.keySet()) {
                            JSONArray discardValue = JSONUtils.getJSONArray(discardData, discardKey, null);
                            // Keys whose arrays are null or empty are left out of the map.
                            if (discardValue != null && discardValue.size() > 0) {
                                discardAppIds.put(discardKey, JSONUtils.toStringArray(discardValue));
                            }
                        }
                        appRes.discardData = discardAppIds;
                    }
                }

                if (useNewProtocol) {
                    JSONArray data = JSONUtils.getJSONArray(jsonObject, "appInfoList", null);
                    // appInfoMap indexes kept models by appId so the macAppInfoList pass below can
                    // find them, which is why it must be filled first. With duplicate appIds both
                    // models stay in the list, but the map holds the later one.
                    Map<String, AppModel> appInfoMap = new HashMap<>();
                    if (data != null) {
                        List<AppModel> appInfos = new ArrayList<>();
                        List<String> appIds = new ArrayList<>();
                        //parse app info
                        for (int i = 0; i <= data.size() - 1; i++) {
                            // Entries here are strings, each parsed by fromStringV1; entries that
                            // parse to null are skipped without a log.
                            AppModel appInfo = MRResourceUtil.fromStringV1(data.getString(i), scene);
                            if (appInfo != null) {
                                if (isDiscarded(appRes, appInfo)) {
                                    RVLogger.d("MRV.AriverRes:AppUpdater", "rpc result discard " + appInfo.getAppId());
                                } else {
                                    if (appInfo.getAppInfoModel() != null) {
                                        appInfo.getAppInfoModel().setReqmode(reqMode);
                                    }
                                    appInfos.add(appInfo);
                                    appIds.add(appInfo.getAppId());
                                    appInfoMap.put(appInfo.getAppId(), appInfo);
                                }
                            }
                        }
                        //add apps
                        RVLogger.d("MRV.AriverRes:AppUpdater", "get rpc result appInfo size:" + appInfos.size() + ", appIds=" + appIds);
                        // data holds only kept models, and is an empty list rather than null when
                        // every entry is discarded or fails to parse.
                        appRes.data = appInfos;
                    }

                    // Slogans attach only to apps kept above. An appId missing from the map, such
                    // as a discarded one, is ignored, and entries with an empty appId are skipped.
                    JSONArray macAppInfoList = JSONUtils.getJSONArray(jsonObject, "macAppInfoList", null);
                    if (macAppInfoList != null && !macAppInfoList.isEmpty()) {
                        int macAppInfoListSize = macAppInfoList.size();
                        for (int i = 0; i < macAppInfoListSize; i++) {
                            JSONObject macAppInfo = macAppInfoList.getJSONObject(i);
                            String appId = JSONUtils.getString(macAppInfo, "appId");
                            if (!TextUtils.isEmpty(appId)) {
                                String slogan = JSONUtils.getString(macAppInfo, "slogan");

                                // 将slogan填充进AppInfoModel
                                AppModel appModel = appInfoMap.get(appId);
                                if (appModel != null && appModel.getAppInfoModel() != null) {
                                    appModel.getAppInfoModel().setSlogan(slogan);
                                    appModel.getAppInfoModel().setReqmode(reqMode);
                                }
                            }
                        }
                    }
                } else { // 老协议
                    // In the older format the entries are JSON objects under "data", and there is
                    // no appId map and no slogan pass.
                    JSONArray data = JSONUtils.getJSONArray(jsonObject, "data", null);
                    if (data != null) {
                        List<AppModel> appInfos = new ArrayList<>();
                        //parse app info
                        for (int i = 0; i <= data.size() - 1; i++) {
                            AppModel appInfo = MRResourceUtil.fromJSON((JSONObject) data.get(i), scene);
                            if (appInfo != null) {
                                if (isDiscarded(appRes, appInfo)) {
                                    RVLogger.d("MRV.AriverRes:AppUpdater", "rpc result discard " + appInfo.getAppId());
                                } else {
                                    if (appInfo.getAppInfoModel() != null) {
                                        appInfo.getAppInfoModel().setReqmode(reqMode);
                                    }
                                    appInfos.add(appInfo);
                                }
                            }
                        }
                        //add apps
                        RVLogger.d("MRV.AriverRes:AppUpdater", "get rpc result appInfo size:" + appInfos.size());
                        appRes.data = appInfos;
                    }
                }

                //remove app id list
                JSONArray removeAppIdList = JSONUtils.getJSONArray(jsonObject, "removeAppIdList", null);
                RVLogger.d("MRV.AriverRes:AppUpdater", "removeAppIdList:" + removeAppIdList);
                // Only String entries are kept; for example ["a", 5, "b"] yields ["a", "b"].
                if (removeAppIdList != null && !removeAppIdList.isEmpty()) {
                    List<String> removeList = new ArrayList<String>();
                    for (int i = 0; i <= removeAppIdList.size() - 1; i++) {
                        if (removeAppIdList.get(i) instanceof String) {
                            removeList.add((String) removeAppIdList.get(i));
                        }
                    }
                    appRes.removeAppIdList = removeList;
                }
            } else {
                // A resultCode of 225 maps to exception code "1". Every other non-100 code maps to
                // code "2", including the default 0 used when the field is missing.
                if (resultCode == 225) {
                    throw new UpdateAppException("1", resultMsg);
                } else {
                    throw new UpdateAppException("2", resultMsg);
                }
            }
        }
        return appRes;
    }

    /**
     * Returns true when discardData lists the model's version under its appId. For example, with
     * discardData {"x": ["1.0"]}, app x at version 1.0 is dropped while version 1.1 is kept.
     */
    private static boolean isDiscarded(AppRes appRes, AppModel appInfo) {
        if (appRes.discardData != null) {
            List<String> discardVersions = appRes.discardData.get(appInfo.getAppId());
            if (discardVersions != null && discardVersions.contains(appInfo.getAppVersion())) {
                return true;
            }
        }
        return false;
    }
}
