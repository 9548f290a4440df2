/*
 * Turns mini-app launch timing, package-prepare progress, white-screen and exception reports into
 * log records. Most entry points first check the "mriver_log_nebula" config and then move the work
 * onto the NORMAL executor. There they build string maps, join them with generateParamStr into
 * "key=value^key=value" strings, and pass those to PrepareNotifyProxy.apmEvent. masEvent then
 * routes the record by seed ID to a launch Performance log, a behavior log or an exception log.
 * Launch timing is separate: an "AppStart" tag stores a timestamp per app node in sAppStartTime,
 * and a later "js_pageLoaded" tag for the same node consumes it and emits TrackerData through
 * TrackerManager.
 */
package com.mpaas.mriver.integration.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.api.utils.SdkVersionUtil;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.util.MRTinyAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 特定的性能点打点及上报
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "com-mpaas-mriver-mriver", Level = "product", Product = ":com-mpaas-mriver-mriver")
@Keep
public class APMTracker {
    private static final String TAG = "Ariver:APMTracker";

    /**
     * Category string passed to the mPaaS performance logger, used only by logMiniAppStart.
     */
    private static final String BIZ_PERFORMANCE_STR = "performance";
    /**
     * Separators used by generateParamStr and getPageInfo, giving strings such as
     * "appId=a1^version=2".
     */
    private static final char EQUAL_SIGN = '=';
    private static final char PARAM_GAP = '^';

    /**
     * Values written as "errc" in the prepare-finish event. logNebulaTechSync maps
     * PrepareStatus.code onto them and falls back to PREPARE_FAIL for any code it does not list.
     */
    private static final String PREPARE_SUCCESS = "1";
    private static final String PREPARE_FAIL = "10000";
    private static final String PREPARE_UNZIP_FAIL = "10003";
    private static final String PREPARE_RPC_FAIL = "10004";
    private static final String PREPARE_IO_FAIL_SPACE_NOT_ENOUGH = "10007";
    private static final String PREPARE_IO_FAIL_OTHER = "10008";
    private static final String PREPARE_DOWNLOAD_FAIL = "10009";
    private static final String PREPARE_TIMEOUT = "10010";
    private static final String PREPARE_FALLBACK_FAIL = "10011";
    private static final String PREPARE_APPX_ERROR = "10012";
    private static final String PREPARE_UC_ERROR = "10013";

    /**
     * Set as the behaviour pro in logMiniappBehavor when the seed's biz type is NEBULA.
     */
    private static final String NEBULA_TCEH_BEHAVIOUR = "NebulaTech";
    private static final String SEED_ID_PREPARE = "MINI_APP_PREPARE";
    private static final String SEED_ID_UNZIP = "MINI_APP_UNZIP";
    private static final String SEED_ID_DOWNLOAD_START = "MINI_APP_DOWNLOAD_START";
    private static final String SEED_ID_DOWNLOAD = "MINI_APP_DOWNLOAD";
    private static final String SEED_ID_UPDATEAPP = "MINI_APP_REQUEST";
    public static final String H5_AL_JS_ERROR = "MINI_CUSTOM_JS_ERROR";
    public static final String H5_AL_JSAPI_RESULT_ERROR = "MINI_AL_JSAPI_RESULT_ERROR";
    private static final String SEED_ID_FALLBACK =  "MINI_AL_SESSION_FALLBACK";
    private static final String SEED_ID_WHITESCREEN = "MINI_PAGE_ABNORMAL";
    public static final String SEED_ID_JSAPI_CALL_RESULT = "MINI_JSAPI_CALL_RESULT";
    public static final String SEED_ID_NETWORK_PERMISSION_ERR = "MINI_AL_NETWORK_PERMISSON_ERROR";
    public static final String SEED_ID_START = "MiniAppStart";//启动

    /**
     * Chooses the BizType in logMiniappBehavor; a seed that is not listed falls back to
     * MPAAS_PERFORMANCE.
     */
    public static final Map<String, BizType> SEED_BIZ_TYPE_MAP = new HashMap<>();
    /**
     * Seed ID to event name for the behavior path. masEvent checks this map before the exception
     * map, so a seed present in both would be logged as a behavior.
     */
    public static final Map<String, String> SEED_MAP_EVENT_NEBULA = new HashMap<>();
    /**
     * Seed ID to subtype for the exception path in logMiniappException.
     */
    public static final Map<String, String> SEED_MAP_EXCEPTION_NEBULA = new HashMap<>();
    /**
     * Values stored under the "header" ext key: D-MM for launch performance, H5-VM for behaviors
     * and H-EM for exceptions.
     */
    private static final String EXT_HEADER_KEY = "header";
    private static final String LOG_HEADER_DM = "D-MM";
    private static final String LOG_HEADER_VM = "H5-VM";
    private static final String LOG_HEADER_EM = "H-EM";

    static {
        
        // A seed found in neither map, other than MiniAppStart, still reaches PrepareNotifyProxy,
        // but masEvent sends it to no logger.
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_PREPARE, "H5_APP_PREPARE");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_UNZIP, "H5_APP_UNZIP");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_DOWNLOAD_START, "H5_APP_DOWNLOAD_START");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_DOWNLOAD, "H5_APP_DOWNLOAD");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_UPDATEAPP, "H5_APP_REQUEST");
        SEED_MAP_EVENT_NEBULA.put(H5_AL_JSAPI_RESULT_ERROR, "H5_AL_JSAPI_RESULT_ERROR");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_JSAPI_CALL_RESULT, "jsapi_call_result");
        SEED_MAP_EVENT_NEBULA.put(SEED_ID_NETWORK_PERMISSION_ERR, "H5_AL_NETWORK_PERMISSON_ERROR");

        SEED_MAP_EXCEPTION_NEBULA.put(H5_AL_JS_ERROR, "H5_CUSTOM_ERROR");
        SEED_MAP_EXCEPTION_NEBULA.put(SEED_ID_WHITESCREEN, "H5_PAGE_ABNORMAL");

        // Seeds mapped to NEBULA here also get the NebulaTech behaviour pro when they are logged.
        SEED_BIZ_TYPE_MAP.put(SEED_ID_JSAPI_CALL_RESULT, BizType.TINY_APP);
        SEED_BIZ_TYPE_MAP.put(SEED_ID_NETWORK_PERMISSION_ERR, BizType.NEBULA);
        SEED_BIZ_TYPE_MAP.put(SEED_ID_UPDATEAPP, BizType.NEBULA);

    }

    /**
     * Holds the "AppStart" timestamp per app node ID until the matching "js_pageLoaded" arrives.
     * The concurrent map lets puts and removes happen from different threads.
     */
    private static final Map<Long, Long> sAppStartTime = new ConcurrentHashMap<>();

    /**
     * A second AppStart for the same node overwrites the earlier timestamp.
     */
    private static void apmAppStart(long nodeId, long timestamp) {
        sAppStartTime.put(nodeId, timestamp);
    }

    /**
     * Returns without output when no start was recorded for the node. Because the first
     * js_pageLoaded removes the entry, a repeat for the same node is ignored. Example: start 1000
     * and end 1850 give startCost and launch_cost of "850".
     */
    private static void apmAppStartEnd(final AppNode appNode, long nodeId, final long timestamp) {
        if (sAppStartTime.get(nodeId) == null){
            return;
        }
        Long startTime = sAppStartTime.remove(nodeId);
        RVLogger.d(TAG, "appId: " + appNode.getAppId() + " appV: " + appNode.getAppVersion() + " timeCost: " + (timestamp - startTime));
        // An end time equal to or earlier than the start drops the report, although the entry has
        // already been removed.
        if (timestamp > startTime) {
            TrackerData data = new TrackerData();
            data.setType("monitor");
            data.setSeedId(SEED_ID_START);
            final Map<String, String> extParams = new HashMap<String, String>();
            extParams.put("appId", appNode.getAppId());
            extParams.put("app_id", appNode.getAppId());
            extParams.put("appVer", appNode.getAppVersion());
            String startCost = Long.toString(timestamp - startTime);
            extParams.put("startCost", startCost);
            // The same cost is written under two keys.
            extParams.put("launch_cost", startCost); // 启动耗时

            // With no active page the render stays null, so setStartTime2StartParams updates the
            // start bundle but sends nothing to the render.
            final Page activePage = appNode.getActivePage();
            if (activePage != null) {
                extParams.put("appPage", appNode.getActivePage().getPageURI());
                extParams.put("url", appNode.getActivePage().getPageURI());
            }
            final Render render = activePage == null ? null : activePage.getRender();
            // If filling the start params throws here, the same work is posted to the UI executor.
            // This call does not wait for that retry and goes on to track the data.
            try{
                setStartTime2StartParams(appNode, render, timestamp, extParams);
            }catch (Throwable t){
                RVLogger.w(TAG, "", t);
                ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
                    @Override
                    public void run() {
                        setStartTime2StartParams(appNode, render, timestamp, extParams);
                    }
                });
            }
            data.setParam4(extParams);
            TrackerManager.get().track(data);
        }
    }

    /**
     * Gated by config. On the NORMAL executor it flattens the Behavor's ext params and passes the
     * seed ID, two nulls, param3 and the flattened string to PrepareNotifyProxy. It then hands the
     * Behavor to masEvent. param2 is read only for the debug log.
     */
    public static void apmEvent(final Behavor behavor) {
        if (!reportNebulaLog()) {
            return;
        }
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                String param3 = behavor.getParam3();
                String param2 = behavor.getParam2();
                String param4 = generateParamStr(behavor.getExtParams());
                RVLogger.d(TAG, "logNebulaTech: " + behavor.getSeedID() + " " + param3 + " " +param4 + " " + param2);
                RVProxy.get(PrepareNotifyProxy.class).apmEvent(behavor.getSeedID(), null, null, param3, param4);
                masEvent(behavor);
            }
        });
    }
    
    /**
     * Walks the map in its own iteration order, which for a HashMap is not insertion order. A null
     * or empty map gives "". Null keys are skipped and add no separator. A key that already starts
     * with '^', such as "^step=start" with a null value, is written as-is, so a one-entry map
     * gives "^step=start".
     */
    private static String generateParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null && map.size() != 0) {
            // Puts separators only between entries that are written; a skipped null key leaves
            // isFirst unchanged.
            boolean isFirst = true;
            for (Map.Entry<String, String> entry: map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append(PARAM_GAP);
                    }

                    // A null value gives the bare key, as does an empty value in a one-entry map,
                    // so {"monitor": null} gives "monitor". With more entries an empty value
                    // gives "key=".
                    if (value == null || (map.size() == 1 && TextUtils.isEmpty(value))) {
                        sb.append(key);
                    } else {
                        sb.append(key);
                        sb.append(EQUAL_SIGN);
                        sb.append(value);
                    }
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    
    /**
     * Example: appId "a1" and version "2" give "appId=a1^version=2". Callers use it as a map key
     * with a null value, so generateParamStr writes it verbatim.
     */
    private static String getPageInfo(String appId, String appVersion) {
        return "appId" + EQUAL_SIGN + appId + PARAM_GAP + "version" + EQUAL_SIGN + appVersion;
    }

    /**
     * Reached from masEvent for the MiniAppStart seed. Copies params 1 to 3 and all ext params
     * into a Performance record with subtype tiny_app_launch. It is logged under TINY_APP with the
     * SDK version looked up by the BuildConfig class name.
     */
    private static void logMiniAppStart(Behavor behavor){
        Performance performance = new Performance();
        String param1 = behavor.getParam1();
        String param2 = behavor.getParam2();
        String param3 = behavor.getParam3();

        performance.setSubType("tiny_app_launch");
        performance.setParam1(param1);
        performance.setParam2(param2);
        performance.setParam3(param3);

        Map<String, String> extParams = behavor.getExtParams();
        if (extParams != null && extParams.size() > 0){
            for (Map.Entry<String, String> entry: extParams.entrySet()){
                performance.addExtParam(entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> extHeader = new HashMap<>();
        extHeader.put(EXT_HEADER_KEY, LOG_HEADER_DM);
        LoggerFactory.getMpaasLogger().performance(performance, BIZ_PERFORMANCE_STR,
                extHeader, BizType.TINY_APP, SdkVersionUtil.getVersion("com.mpaas.mriver.BuildConfig"));

    }

    /**
     * Logs a behavior under the mapped event name. The biz type comes from the original seed ID
     * and defaults to MPAAS_PERFORMANCE.
     */
    private static void logMiniappBehavor(String event, Behavor behavor){

        BizType bizType = SEED_BIZ_TYPE_MAP.get(behavor.getSeedID());
        if (bizType == null){
            bizType = BizType.MPAAS_PERFORMANCE;
        }

        if(bizType == BizType.NEBULA){
            behavor.setBehaviourPro(NEBULA_TCEH_BEHAVIOUR);
        }

        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);
        // Must run after the biz type lookup, because it replaces the seed ID that the lookup keys
        // on. This changes the caller's Behavor object.
        behavor.setSeedID(event);

        LoggerFactory.getMpaasLogger().behavior(behavor, bizType, SdkVersionUtil.getVersion("com.mpaas.mriver.BuildConfig"));
    }

    /**
     * Rebuilds the Behavor's params 1 to 3 and ext params as a Performance record whose subtype is
     * the mapped exception name. It is logged through the monitor logger under the H5 exception
     * point with the H-EM header.
     */
    private static void logMiniappException(String event, Behavor behavor){
        Performance performance = new Performance();
        String param1 = behavor.getParam1();
        String param2 = behavor.getParam2();
        String param3 = behavor.getParam3();

        performance.setSubType(event);
        performance.setParam1(param1);
        performance.setParam2(param2);
        performance.setParam3(param3);

        Map<String, String> extParams = behavor.getExtParams();
        if (extParams != null && extParams.size() > 0){
            for (Map.Entry<String, String> entry: extParams.entrySet()){
                performance.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        Map<String, String> extHeader = new HashMap<>();
        extHeader.put(EXT_HEADER_KEY, LOG_HEADER_EM);
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_H5EXCEPTION, performance, extHeader);
    }

    /**
     * Gated by config, then run on the NORMAL executor. param4 starts with appId, version and
     * isTinyApp. The caller's param3 is added last, so it can override those keys. A null param3
     * makes putAll throw; the catch logs it and nothing is reported.
     */
    public static void logNebulaException(final String event, final Map<String, String> param3,
                                      final String appId, final String appVersion) {
        if (!reportNebulaLog()) {
            return;
        }
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, String> param2 = new HashMap<>();
                    param2.put("monitor", null);
                    final Map<String, String> param4 = new HashMap<>();
                    param4.put("appId", appId);
                    param4.put("version", appVersion);
                    param4.put("isTinyApp", "YES");
                    param4.putAll(param3);
                    
                    // Argument positions shift: "monitor" becomes the Behavor's param1, its param2
                    // is empty, the caller's map becomes param3, and the built param4 becomes the
                    // ext params.
                    logNebulaException(event, param2, null, param3, param4);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        });
    }

    /**
     * Gated by config. Runs logNebulaTechSync on the NORMAL executor and logs any Throwable
     * instead of letting it escape.
     */
    public static void logNebulaTech(final AppModel appModel, final PrepareStatus prepareStatus) {
        if (!reportNebulaLog()) {
            return;
        }
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logNebulaTechSync(appModel, prepareStatus);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        });
    }

    /**
     * appId and version stay "" when appModel is null. The step value picks one branch and seed: 7
     * prepare, 4 or 5 unzip, 3 download, 6 fallback, 2 download start, and 1 request but only with
     * a message. Any other step emits nothing.
     */
    private static void logNebulaTechSync(final AppModel appModel, final PrepareStatus prepareStatus) {
        String appId = "";
        String appVersion = "";
        if (appModel != null) {
            appId = appModel.getAppId();
            appVersion = appModel.getAppVersion();
        }
        // Example: code "5" gives errc "10009"; code "7" or any unlisted code gives "10000". A
        // null code makes the string switch throw, which the caller's catch logs.
        if (prepareStatus.step == 7) {
            String errc = PREPARE_FAIL;
            switch (prepareStatus.code) {
                case "0":
                    errc = PREPARE_SUCCESS;
                    break;
                case "3":
                    errc = PREPARE_RPC_FAIL;
                    break;
                case "4":
                    errc = PREPARE_TIMEOUT;
                    break;
                case "5":
                    errc = PREPARE_DOWNLOAD_FAIL;
                    break;
                case "6":
                    errc = PREPARE_UNZIP_FAIL;
                    break;
                case "8":
                    errc = PREPARE_APPX_ERROR;
                    break;    
                case "9":
                    errc = PREPARE_UC_ERROR;
                    break;
                default:
            }
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            final Map<String, String> param4 = new HashMap<>();
            param4.put("appId", appId);
            param4.put("step", "finish");
            param4.put("version", appVersion);
            param4.put("errc", errc);
            param4.put("isTinyApp", "YES");

            // startData is added after errc, so a startData key can override the fixed entries.
            if (prepareStatus.startData != null) {
                param4.putAll(prepareStatus.startData);
            }
            // Here param4 becomes the Behavor's param3, and no ext params are added.
            logNebulaTech(SEED_ID_PREPARE, param2, null, param4, null);

        } else if (prepareStatus.step == 5 || prepareStatus.step == 4) {
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            final Map<String, String> param3 = new HashMap<>();
            final Map<String, String> param4 = new HashMap<>();
            param4.put("appId", appId);
            param4.put("version", appVersion);
            if (prepareStatus.step == 4) {
                // The marker lives in the key with a null value so that it flattens as plain text.
                // With startData added, the result reads for example "^step=fail^k=v" or
                // "k=v^^step=fail", depending on map order.
                param3.put("^step=start", null);
                param4.put("step", "start");
            } else {
                param3.put("0".equals(prepareStatus.code) ? "^step=success" : "^step=fail", null);
                param4.put("step", "0".equals(prepareStatus.code) ? "success" : "fail");
            }
            if (prepareStatus.startData != null) {
                param3.putAll(prepareStatus.startData);
            }
            param4.put("isTinyApp", "YES");
            logNebulaTech(SEED_ID_UNZIP, param2, null, param3, param4);

        } else if (prepareStatus.step == 3) {
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            final Map<String, String> param3 = new HashMap<>();
            final Map<String, String> param4 = new HashMap<>();
            param4.put("appId", appId);
            param4.put("version", appVersion);
            param3.put("0".equals(prepareStatus.code) ? "^step=success" : "^step=fail", null);
            param4.put("step", "0".equals(prepareStatus.code) ? "success" : "fail");
            if (prepareStatus.startData != null) {
                param3.putAll(prepareStatus.startData);
            }
            param4.put("isTinyApp", "YES");
            logNebulaTech(SEED_ID_DOWNLOAD, param2, null, param3, param4);
        } else if (prepareStatus.step == 6) {
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            param2.put("fallbackReason", "notDownload");
            param2.put("unAvailableReason", "7");
            final Map<String, String> param3 = new HashMap<>();
            param3.put(getPageInfo(appId, appVersion), null);
            final Map<String, String> param4 = new HashMap<>();
            param4.put("appId", appId);
            param4.put("version", appVersion);
            param4.put("isTinyApp", "YES");
            logNebulaTech(SEED_ID_FALLBACK, param2, param3, null, param4);
        } else if (prepareStatus.step == 2) {
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            final Map<String, String> param3 = new HashMap<>();
            param3.put("^step=start", null);
            final Map<String, String> param4 = new HashMap<>();
            param4.put("appId", appId);
            param4.put("version", appVersion);
            param4.put("step", "start");
            param4.put("isTinyApp", "YES");

            if (prepareStatus.startData != null) {
                param4.putAll(prepareStatus.startData);
            }
            logNebulaTech(SEED_ID_DOWNLOAD_START, param2, null, param3, param4);
        } else if (prepareStatus.step == 1 && !TextUtils.isEmpty(prepareStatus.msg)) {
            final String errorMessage = prepareStatus.msg;
            final String pageInfo = getPageInfo(appId, appVersion) + prepareStatus.msg;
            final Map<String, String> param2 = new HashMap<>();
            param2.put("monitor", null);
            final Map<String, String> param3 = new HashMap<>();
            param3.put(errorMessage, null);

            final Map<String, String> param4 = new HashMap<>();
            param4.put(pageInfo, null);
            param4.put("isTinyApp", "YES");
            if (prepareStatus.startData != null) {
                param4.putAll(prepareStatus.startData);
            }
            logNebulaTech(SEED_ID_UPDATEAPP, param2, null, param3, param4);
        }

    }
    
    /**
     * Returns when config is off or when the page or its app is null. URL, appId and version are
     * read on the calling thread, and the maps are built on the NORMAL executor.
     */
    public static void logWhiteScreen(PageNode pageNode, String scene, final String errorCode, final Map<String, Object> extra) {
        if (!reportNebulaLog()) {
            return;
        }
        if (pageNode == null || pageNode.getApp() == null) {
            return;
        }
        App app = pageNode.getApp();
        final String url = app.getStartUrl();
        final String appId = app.getAppId();
        final String version = app.getAppVersion();
        RVLogger.d(TAG, "logWhiteScreen: " + appId + " " + url);
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param5 = new HashMap<String, String>(); 
                param5.put("url", url);
                param5.put("appId", appId);
                param5.put("errorType", "errorRender");
                param5.put("errorCode", errorCode);
                param5.put("version", version);
                if (extra != null) {
                    for (String s : extra.keySet()) {
                        // String.valueOf turns a null extra value into "null", and an extra key
                        // can overwrite url, appId and the other fixed entries.
                        param5.put(s, String.valueOf(extra.get(s)));
                    }
                }

                Map<String, String> param4 = new HashMap<String, String>(); 
                param4.put("appId", appId);
                param4.put("errorType", "errorRender");
                param4.put("errorCode", errorCode);
                param4.put("version", version);
                param4.put("isTinyApp", "YES");

                // param5 becomes the Behavor's param1 and param4 becomes its ext params.
                // MINI_PAGE_ABNORMAL is in the exception map, so masEvent logs it as
                // H5_PAGE_ABNORMAL.
                APMTracker.logNebulaException(SEED_ID_WHITESCREEN, param5, null, null, param4);
            }
        });
    }

    /**
     * MiniAppStart goes to the launch performance log. Other seeds try the event map, then the
     * exception map, and are dropped when neither matches. Any Throwable, including one from a
     * null seed ID in the string switch, is only logged as a warning.
     */
    private static void masEvent(Behavor behavor) {
        try {
            String seedId = behavor.getSeedID();
            switch (seedId) {
                case APMTracker.SEED_ID_START:
                    logMiniAppStart(behavor);
                    break;
                default:
                    String event = SEED_MAP_EVENT_NEBULA.get(behavor.getSeedID());
                    if(!TextUtils.isEmpty(event)){
                        logMiniappBehavor(event, behavor);
                    }else{
                        event = SEED_MAP_EXCEPTION_NEBULA.get(behavor.getSeedID());
                        if (!TextUtils.isEmpty(event)){
                            logMiniappException(event, behavor);
                        }
                    }

                    break;
            }
        } catch (Throwable throwable) {
            RVLogger.w(TAG, "", throwable);
        }

    }

    /**
     * Only the value "yes", in any letter case, enables reporting; a missing setting reads as null
     * and disables it.
     */
    private static boolean reportNebulaLog() {
        String isEnable = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(
            "mriver_log_nebula", null);
        return "yes".equalsIgnoreCase(isEnable);
    }

    /**
     * Does nothing when the app has no start bundle. Otherwise it stores the end timestamp in that
     * bundle and copies start data into extParams. When a render exists it also sends
     * onTinyPerfListener with the end timestamp, plus the prepare-finish and launch-start times
     * when they are positive.
     */
    private static void setStartTime2StartParams(AppNode appNode, Render render, long timestamp, Map<String, String> extParams) {
        Bundle startParams = appNode.getStartParams();
        if (startParams != null){
            appNode.getStartParams().putLong("mini_st_end_ts", timestamp);
            MRTinyAppUtil.putStartData(extParams, appNode.getStartParams());
            if (render != null) {
                JSONObject params = new JSONObject();
                params.put("mini_st_end_ts", timestamp);

                long prepareFinishTime = BundleUtils.getLong(startParams, "mini_prep_f_ts");
                if (prepareFinishTime > 0) {
                    params.put("mini_prep_f_ts", prepareFinishTime);
                }
                long launchStartTime = BundleUtils.getLong(startParams, "miniapp_start_ts");
                if (launchStartTime > 0) {
                    params.put("miniapp_start_ts", launchStartTime);
                }

                MREngineUtils.sendToRender(render, "onTinyPerfListener", params, null);
            }
        }
    }

    /**
     * Not gated by config. Only the "AppStart" and "js_pageLoaded" tags act; other tags are just
     * logged.
     */
    public static void apmEvent(String tag, AppNode appNode, long timestamp) {
        RVLogger.d(TAG, "apmevent: " + tag+ " " + appNode.getNodeId() + " "+ timestamp);
        if (TextUtils.equals(tag, "AppStart")) {
            apmAppStart(appNode.getNodeId(), timestamp);
        } else if (TextUtils.equals(tag, "js_pageLoaded")) {
            apmAppStartEnd(appNode, appNode.getNodeId(), timestamp);
        }
    }

    /**
     * Flattens the four maps. param2 to param4 become the Behavor's param1 to param3, and param5's
     * entries become its ext params. The proxy receives all four flattened strings.
     */
    private static void logNebulaException(final String event, final Map<String, String> param2, final Map<String, String> param3,
                                           final Map<String, String> param4, final Map<String, String> param5) {

        RVLogger.d(TAG, "logNebula: " + event);
        final String param2Str = generateParamStr(param2);
        final String param3Str = generateParamStr(param3);
        final String param4Str = generateParamStr(param4);
        final String param5Str = generateParamStr(param5);

        RVLogger.d(TAG, "logNebula: " + event + " " + param5Str);
        Behavor behavor = new Behavor();
        behavor.setLoggerLevel(2);
        behavor.setBehaviourPro("performance");
        behavor.setSeedID(event);
        behavor.setParam1(param2Str);
        behavor.setParam2(param3Str);
        behavor.setParam3(param4Str);
        if(param5 !=null && param5.size()>0){
            for (Map.Entry<String, String> entry: param5.entrySet()){
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        RVProxy.get(PrepareNotifyProxy.class).apmEvent(behavor.getSeedID(), param2Str, param3Str, param4Str, param5Str);
        // Added after the proxy call and after param5 was flattened, so only masEvent's loggers
        // see the header.
        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);
        masEvent(behavor);
    }

    /**
     * Unlike the other entry points, this one has no config gate and runs on the caller's thread.
     * Its map-to-param mapping matches the private logNebulaException.
     */
    public static void logNebulaTech(final String event, final Map<String, String> param2, final Map<String, String> param3,
                                      final Map<String, String> param4, final Map<String, String> param5) {

        final String param2Str = generateParamStr(param2);
        final String param3Str = generateParamStr(param3);
        final String param4Str = generateParamStr(param4);
        final String param5Str = generateParamStr(param5);

        Behavor behavor = new Behavor();
        behavor.setLoggerLevel(2);
        behavor.setBehaviourPro("performance");
        behavor.setSeedID(event);
        behavor.setParam1(param2Str);
        behavor.setParam2(param3Str);
        behavor.setParam3(param4Str);
        if(param5 !=null && param5.size()>0){
            for (Map.Entry<String, String> entry: param5.entrySet()){
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        // The header is added before the proxy call, but param5Str was already computed, so the
        // proxy string does not include it.
        behavor.addExtParam(EXT_HEADER_KEY, LOG_HEADER_VM);
        RVProxy.get(PrepareNotifyProxy.class).apmEvent(behavor.getSeedID(), param2Str, param3Str, param4Str, param5Str);
        RVLogger.d(TAG, "logNebulaTech: " + event + " " + param2Str + " " + param3Str + " " + param4Str + " " + param5Str);
        masEvent(behavor);
    }

}
