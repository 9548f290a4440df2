// Stand-in for mriver's cube adapter: installs the container's handlers into the AntCube engine
// (its stand-in): files, images, events, timings, and JS API calls through CubeJsCallInstance.
package com.mpaas.mriver.integration.cube;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.adaptor.EventHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.HttpHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.ImageLoaderHandlerAdapter;
import com.mpaas.mriver.engine.cube.adaptor.PerformanceHandlerAdapter;
import com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance;

public final class CubeAdapter {
    private CubeAdapter() {
    }

    public static void init(Context context) {
        AntCube.init(new HttpHandlerAdapter(), new ImageLoaderHandlerAdapter(), new EventHandlerAdapter(),
                new PerformanceHandlerAdapter(), new ICKJsApiHandler() {
                    @Override
                    public void callJsApi(String appInstanceId, String pageInstanceId, JsApiContext jsContext) {
                        CubeJsCallInstance.getInstance().callJsApi(appInstanceId, pageInstanceId, jsContext);
                    }

                    @Override
                    public JSONObject callJsApiSync(String appInstanceId, String pageInstanceId, JsApiContext jsContext) {
                        return CubeJsCallInstance.getInstance().callJsApiSync(appInstanceId, pageInstanceId, jsContext);
                    }
                });
    }
}
