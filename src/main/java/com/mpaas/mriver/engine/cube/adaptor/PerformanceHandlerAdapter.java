/*
 * Receives Cube engine timing reports, logs the cost of each known phase, and for three of them
 * records a timestamp on a tracer found through the "ktoken" scene parameter of the app or page
 * the report belongs to. commit first resolves the target node from the report's app and page
 * instance ids, then switches on the report type. The app-create and first-screen reports only
 * stub the tracer. The first-element report also builds a "MiniPage_Load_T2" APM event from the
 * page's app and start parameters, and writes "mini_t2_ts" back into those start parameters.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.antfin.cube.platform.common.CKPerformance;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceHandlerAdapter implements ICKPerformanceHandler {
    private static final String TAG = "NebulaX.AriverEngine:PerformanceHandlerAdapter";


    @Override
    public void commit(PerformanceType type, CKPerformance performance, Map<String, String> tags) {
        Node targetNode = CubeUtils.getTargetNode(performance.getAppInstanceId(), performance.getPageInstanceId());

        long timeCost = performance.getTimeCost();

        // The token stays -1 when the target node is neither an App nor a Page, and becomes 0 when
        // the scene parameters lack "ktoken", so the tracer lookup below runs for every report
        // even without a resolved node.
        long token = -1;
        if (targetNode instanceof App) {
            token = ((App) targetNode).getSceneParams().getLong("ktoken", 0);
        } else if (targetNode instanceof Page) {
            token = ((Page) targetNode).getSceneParams().getLong("ktoken", 0);
        }

        // The tracer is fetched before the switch, so it is looked up even for report types that
        // only log.
        KTracer kTracer = KTracerContainer.getNonNull(token);
        // Report types not listed here are ignored; every listed type logs its time cost, and only
        // the app-create, first-element and first-screen cases do anything more.
        switch (type) {
            case CKAnalyzerFsRenderTime:
                RVLogger.d(TAG, "ck FsRender block " + timeCost);
                break;
            case CKAnalyzerJSFMInitTime:
                RVLogger.d(TAG, "init jsfm " + timeCost);
                break;
            case CKAnalyzerJSNodeCreateTime:
                RVLogger.d(TAG, "js node create " + timeCost);
                break;
            case CKAnalyzerAppCreateTime:
                RVLogger.d(TAG, "create app context " + timeCost);
                long timeMillion = performance.getLastTimeMillion();
                long currentMillis = System.currentTimeMillis();
                long realtimeMillis = SystemClock.elapsedRealtime();
                // Adds the present gap between currentTimeMillis and elapsedRealtime to the
                // reported last time, reading that time as an elapsedRealtime value; for example a
                // last time of 5,000 with elapsedRealtime 6,000 and currentTimeMillis 1,000,000
                // gives utc 999,000, one second before now.
                long utc = currentMillis + timeMillion - realtimeMillis;
                kTracer.stub("OTHER_C_CKAPP_END", utc);
                break;
            case CKAnalyzerPageRenderFirstElementTime:
                RVLogger.d(TAG, "page render first element " + timeCost);
                long timeMillion1 = performance.getLastTimeMillion();
                long currentMillis1 = System.currentTimeMillis();
                long realtimeMillis1 = SystemClock.elapsedRealtime();
                // Same clock conversion as the app-create case; utc1 feeds the APM event, the
                // start bundle and the tracer stub.
                long utc1 = currentMillis1 + timeMillion1 - realtimeMillis1;
                Map<String, String> apmParams = new HashMap<>();
                // This case casts the target node to PageNode for every field it reads, so it
                // relies on the report resolving to a page node.
                apmParams.put("appId", ((PageNode) targetNode).getApp().getAppId());
                apmParams.put("appVer", ((PageNode) targetNode).getApp().getAppVersion());
                apmParams.put("appPage", ((PageNode) targetNode).getPageURI());
                boolean isFristPage = false;
                try {
                    // Compares the active page with the page at index 0 by reference; any
                    // exception from the lookup is logged and isFristPage stays false.
                    isFristPage = ((PageNode) targetNode).getApp().getActivePage() == ((PageNode) targetNode).getApp().getPageByIndex(0);
                } catch (Exception e) {
                    RVLogger.w(TAG, "", e);
                }
                apmParams.put("renderTime", Long.toString(
                        performance.getTimeCost()));
                apmParams.put("renderTS", Long.toString(utc1));
                apmParams.put("isFirstPage", Boolean.toString(isFristPage));
                String miniappStartTS = "";
                Bundle startBundle = ((PageNode) targetNode).getApp().getStartParams();
                // Without start params, miniappStartTS is sent as an empty string and nothing is
                // written back; otherwise the first-element wall-clock time is stored in the app's
                // start bundle as "mini_t2_ts".
                if( startBundle != null ){
                    miniappStartTS = BundleUtils.getString( startBundle, "miniapp_start_ts" );
                    startBundle.putLong( "mini_t2_ts", utc1 );
                }
                apmParams.put("miniappStartTS", miniappStartTS);
                // The map, and the start bundle even when it is null, go to
                // MRTinyAppUtil.putStartData before serialisation, so anything it adds to the map
                // is included in the event.
                MRTinyAppUtil.putStartData(apmParams, startBundle);
                // Serialises the map as key=value pairs joined by "^" with no leading separator;
                // {appId=a, isFirstPage=true} gives "appId=a^isFirstPage=true", though HashMap
                // iteration decides the real order, and a null value is appended as the text
                // "null".
                boolean first = true;
                StringBuilder apmExparamsBuilder = new StringBuilder();
                for( String itemKey : apmParams.keySet() ){
                    if( first ){
                        first = false;
                    } else {
                        apmExparamsBuilder.append("^");
                    }
                    apmExparamsBuilder.append(itemKey);
                    apmExparamsBuilder.append("=");
                    apmExparamsBuilder.append(apmParams.get(itemKey));
                }
                // The event carries only the serialised extra params; the other three arguments
                // are passed as null.
                RVProxy.get(PrepareNotifyProxy.class).apmEvent("MiniPage_Load_T2", null, null, null, apmExparamsBuilder.toString());
                // The first-element time is recorded under RENDER_T1_FINISH, while the
                // first-screen case below uses RENDER_T2_FINISH.
                kTracer.stub("RENDER_T1_FINISH", utc1);
                break;
            case CKAnalyzerPageRenderFirstScreenTime:
                RVLogger.d(TAG, "page render first screen " + timeCost);
                long timeMillion2 = performance.getLastTimeMillion();
                long currentMillis2 = System.currentTimeMillis();
                long realtimeMillis2 = SystemClock.elapsedRealtime();
                long utc2 = currentMillis2 + timeMillion2 - realtimeMillis2;
                kTracer.stub("RENDER_T2_FINISH", utc2);
                break;
            case CKAnalyzerBridgeReadyTime:
                RVLogger.d(TAG, "bridge ready " + timeCost);
                break;
            case CKAnalyzerLibInitTime:
                RVLogger.d(TAG, "lib init time " + timeCost);
                break;
            case CKAnalyzerLoadPlatform:
                RVLogger.d(TAG, "load platform " + timeCost);
                break;
            case CKAnalyzerLoadCore:
                RVLogger.d(TAG, "load core " + timeCost);
                break;
            case CKAnalyzerLoadBridge:
                RVLogger.d(TAG, "load bridge " + timeCost);
                break;
            case CKAnalyzerInitPlatformBlock:
                RVLogger.d(TAG, "ck platform block " + timeCost);
                break;
            case CKAnalyzerInitCoreBlock:
                RVLogger.d(TAG, "ck core block " + timeCost);
                break;
            case CKAnalyzerInitBridgeBlock:
                RVLogger.d(TAG, "ck bridge block " + timeCost);
                break;
            case CKAnalyzerSDKInitBlock:
                RVLogger.d(TAG, "ck sdk init block " + timeCost);
                break;
            case CKAnalyzerAppCreateBlock:
                RVLogger.d(TAG, "ck app create block " + timeCost);
                break;
            case CKAnalyzerPageCreateBlock:
                RVLogger.d(TAG, "ck page create block " + timeCost);
                break;
            case CKAnalyzerSDKInitExecuteTime:
                RVLogger.d(TAG, "app create cost " + timeCost);
                break;
            case CKAnalyzerPreload:
                RVLogger.d(TAG, "cube idle preload time " + timeCost);
                break;
            case CKAnalyzerLoadCPlus:
                RVLogger.d(TAG, "lib c++ time " + timeCost);
                break;
            case CKAnalyzerLoadNativeBitmap:
                RVLogger.d(TAG, "lib native bitmap " + timeCost);
                break;
        }
    }
}
