// Stand-in for the AntCube engine's ICKPerformanceHandler: the engine's timings go to the host.
package com.antfin.cube.platform.handler;

import com.antfin.cube.platform.common.CKPerformance;

import java.util.Map;

public interface ICKPerformanceHandler {
    enum PerformanceType {
        CKAnalyzerFsRenderTime, CKAnalyzerJSFMInitTime, CKAnalyzerJSNodeCreateTime, CKAnalyzerAppCreateTime,
        CKAnalyzerPageRenderFirstElementTime, CKAnalyzerPageRenderFirstScreenTime, CKAnalyzerBridgeReadyTime,
        CKAnalyzerLibInitTime, CKAnalyzerLoadPlatform, CKAnalyzerLoadCore, CKAnalyzerLoadBridge,
        CKAnalyzerInitPlatformBlock, CKAnalyzerInitCoreBlock, CKAnalyzerInitBridgeBlock, CKAnalyzerSDKInitBlock,
        CKAnalyzerAppCreateBlock, CKAnalyzerPageCreateBlock, CKAnalyzerSDKInitExecuteTime, CKAnalyzerPreload,
        CKAnalyzerLoadCPlus, CKAnalyzerLoadNativeBitmap
    }

    void commit(PerformanceType type, CKPerformance performance, Map<String, String> tags);
}
