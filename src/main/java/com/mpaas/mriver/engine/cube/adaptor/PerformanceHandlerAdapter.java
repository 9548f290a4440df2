package com.mpaas.mriver.engine.cube.adaptor;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.a_2;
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

/**
 * Receives cube performance reports and logs each time cost. Three report types also stamp the
 * KTracer of the owning app or page, and first-element render additionally sends an APM event.
 */
public class PerformanceHandlerAdapter implements ICKPerformanceHandler {
    private static final String TAG = "NebulaX.AriverEngine:PerformanceHandlerAdapter";


    @Override
    public void commit(PerformanceType type, CKPerformance performance, Map<String, String> tags) {
        Node targetNode = CubeUtils.getTargetNode(performance.getAppInstanceId(), performance.getPageInstanceId());

        long timeCost = performance.getTimeCost();

        // The token stays -1 when the target is neither an App nor a Page. It is 0 when the scene
        // params carry no "ktoken". The tracer is still looked up in both cases.
        long token = -1;
        if (targetNode instanceof App) {
            token = ((App) targetNode).getSceneParams().getLong("ktoken", 0);
        } else if (targetNode instanceof Page) {
            token = ((Page) targetNode).getSceneParams().getLong("ktoken", 0);
        }

        KTracer kTracer = KTracerContainer.getNonNull(token);
        switch (type) {
            case CKAnalyzerFsRenderTime:
                a_2.o(timeCost, "ck FsRender block ", TAG);
                break;
            case CKAnalyzerJSFMInitTime:
                a_2.o(timeCost, "init jsfm ", TAG);
                break;
            case CKAnalyzerJSNodeCreateTime:
                a_2.o(timeCost, "js node create ", TAG);
                break;
            case CKAnalyzerAppCreateTime:
                a_2.o(timeCost, "create app context ", TAG);
                long timeMillion = performance.getLastTimeMillion();
                long currentMillis = System.currentTimeMillis();
                long realtimeMillis = SystemClock.elapsedRealtime();
                // Treats the reported time as an elapsedRealtime reading and moves it onto the
                // wall clock. Example: now 1,000,000, elapsed 50,000, reported 49,800 gives
                // 999,800, which is 200 ms before now.
                long utc = currentMillis + timeMillion - realtimeMillis;
                kTracer.stub("OTHER_C_CKAPP_END", utc);
                break;
            case CKAnalyzerPageRenderFirstElementTime:
                a_2.o(timeCost, "page render first element ", TAG);
                long timeMillion1 = performance.getLastTimeMillion();
                long currentMillis1 = System.currentTimeMillis();
                long realtimeMillis1 = SystemClock.elapsedRealtime();
                long utc1 = currentMillis1 + timeMillion1 - realtimeMillis1;
                Map<String, String> apmParams = new HashMap<>();
                // This branch requires the target to be a PageNode, since every field below is
                // read through that cast.
                apmParams.put("appId", ((PageNode) targetNode).getApp().getAppId());
                apmParams.put("appVer", ((PageNode) targetNode).getApp().getAppVersion());
                apmParams.put("appPage", ((PageNode) targetNode).getPageURI());
                boolean isFristPage = false;
                try {
                    // The page counts as first only when the active page is the same instance as
                    // index 0. Any exception is only logged, and the flag stays false.
                    isFristPage = ((PageNode) targetNode).getApp().getActivePage() == ((PageNode) targetNode).getApp().getPageByIndex(0);
                } catch (Exception e) {
                    RVLogger.w(TAG, "", e);
                }
                apmParams.put("renderTime", Long.toString(
                        performance.getTimeCost()));
                apmParams.put("renderTS", Long.toString(utc1));
                apmParams.put("isFirstPage", Boolean.toString(isFristPage));
                // Stays empty when the app has no start params.
                String miniappStartTS = "";
                Bundle startBundle = ((PageNode) targetNode).getApp().getStartParams();
                if( startBundle != null ){
                    miniappStartTS = BundleUtils.getString( startBundle, "miniapp_start_ts" );
                    // Writes the render time back into the start params, so later readers of that
                    // bundle see it.
                    startBundle.putLong( "mini_t2_ts", utc1 );
                }
                apmParams.put("miniappStartTS", miniappStartTS);
                // Called even when startBundle is null.
                MRTinyAppUtil.putStartData(apmParams, startBundle);
                boolean first = true;
                StringBuilder apmExparamsBuilder = new StringBuilder();
                // Builds "key=value" pairs joined by '^', for example "appId=a^renderTime=120".
                // HashMap order is unspecified, so the pair order can vary between calls.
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
                // The APM event goes out before the tracer stub is recorded.
                RVProxy.get(PrepareNotifyProxy.class).apmEvent("MiniPage_Load_T2", null, null, null, apmExparamsBuilder.toString());
                kTracer.stub("RENDER_T1_FINISH", utc1);
                break;
            case CKAnalyzerPageRenderFirstScreenTime:
                a_2.o(timeCost, "page render first screen ", TAG);
                long timeMillion2 = performance.getLastTimeMillion();
                long currentMillis2 = System.currentTimeMillis();
                long realtimeMillis2 = SystemClock.elapsedRealtime();
                long utc2 = currentMillis2 + timeMillion2 - realtimeMillis2;
                kTracer.stub("RENDER_T2_FINISH", utc2);
                break;
            case CKAnalyzerBridgeReadyTime:
                a_2.o(timeCost, "bridge ready ", TAG);
                break;
            case CKAnalyzerLibInitTime:
                a_2.o(timeCost, "lib init time ", TAG);
                break;
            case CKAnalyzerLoadPlatform:
                a_2.o(timeCost, "load platform ", TAG);
                break;
            case CKAnalyzerLoadCore:
                a_2.o(timeCost, "load core ", TAG);
                break;
            case CKAnalyzerLoadBridge:
                a_2.o(timeCost, "load bridge ", TAG);
                break;
            case CKAnalyzerInitPlatformBlock:
                a_2.o(timeCost, "ck platform block ", TAG);
                break;
            case CKAnalyzerInitCoreBlock:
                a_2.o(timeCost, "ck core block ", TAG);
                break;
            case CKAnalyzerInitBridgeBlock:
                a_2.o(timeCost, "ck bridge block ", TAG);
                break;
            case CKAnalyzerSDKInitBlock:
                a_2.o(timeCost, "ck sdk init block ", TAG);
                break;
            case CKAnalyzerAppCreateBlock:
                a_2.o(timeCost, "ck app create block ", TAG);
                break;
            case CKAnalyzerPageCreateBlock:
                a_2.o(timeCost, "ck page create block ", TAG);
                break;
            case CKAnalyzerSDKInitExecuteTime:
                a_2.o(timeCost, "app create cost ", TAG);
                break;
            case CKAnalyzerPreload:
                a_2.o(timeCost, "cube idle preload time ", TAG);
                break;
            case CKAnalyzerLoadCPlus:
                a_2.o(timeCost, "lib c++ time ", TAG);
                break;
            case CKAnalyzerLoadNativeBitmap:
                a_2.o(timeCost, "lib native bitmap ", TAG);
                // Any type not listed here is ignored, and the tags map is never read.
                break;
        }
    }
}
