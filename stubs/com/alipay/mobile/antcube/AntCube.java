// Stand-in for the AntCube engine's entry (the native-render engine, not rebuilt here): the handlers
// that the host installs (its files, images, events, timings and JS API calls go to them), and the
// engine's app instances, known by their app id ("appId" or "appId#instance"). CubePageView runs a
// page.
package com.alipay.mobile.antcube;

import com.antfin.cube.platform.handler.ICKEventListener;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;

public final class AntCube {
    static volatile ICKRequestHandler requestHandler;
    static volatile ICKImageHandler imageHandler;
    static volatile ICKEventListener eventListener;
    static volatile ICKPerformanceHandler performanceHandler;
    static volatile ICKJsApiHandler jsApiHandler;

    private AntCube() {
    }

    /** Installs the host's handlers; the engine runs pages once they are in. */
    public static void init(ICKRequestHandler requests, ICKImageHandler images, ICKEventListener events,
                            ICKPerformanceHandler performance, ICKJsApiHandler jsApis) {
        requestHandler = requests;
        imageHandler = images;
        eventListener = events;
        performanceHandler = performance;
        jsApiHandler = jsApis;
    }

    /** True once the host has installed its handlers. */
    public static boolean isInited() {
        return requestHandler != null && imageHandler != null && eventListener != null
                && performanceHandler != null && jsApiHandler != null;
    }

    /** The app id of an engine app instance ("appId" or "appId#instance"). */
    public static String wrapAppId(String appInstanceId) {
        int at = appInstanceId == null ? -1 : appInstanceId.indexOf('#');
        return at < 0 ? appInstanceId : appInstanceId.substring(0, at);
    }
}
