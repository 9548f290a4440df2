/*
 * Forwards a native JS API result back to the Cube callback that issued the call, keeping the
 * method name and instance ids only so each reply can be logged.
 */
package com.mpaas.mriver.engine.cube.bridge;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

public class CubeBridgeResponse implements SendToNativeCallback {
    private static final String TAG = "NebulaX.AriverEngine:CubeBridgeResponse";
    private ICKJsApiHandler.JsApiCallback jsApiCallback;
    private String jsMethodName;
    private String appInstanceId;
    private String pageInstanceId;
    public CubeBridgeResponse (String jsMethodName, String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiCallback jsApiCallback) {
        this.jsApiCallback = jsApiCallback;
        this.jsMethodName = jsMethodName;
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
    }
    @Override
    public void onCallback(JSONObject result, boolean keepCallback) {
        RVLogger.d(TAG, new StringBuilder("cube jsapi send back , methodName=").append(jsMethodName)
                .append(", appInstanceId=").append(appInstanceId)
                .append(", pageInstanceId=").append(pageInstanceId)
                .append(", param=").append(result)
                .append("  keepCallback=").append(keepCallback).toString());
        // With no callback the result is only logged and dropped; keepCallback true routes to
        // handleJsResultAlive and false to handleJsResult, both wrapping the same JSON in a
        // JsApiResult.
        if( jsApiCallback != null ){
            if( keepCallback ){
                jsApiCallback.handleJsResultAlive(new ICKJsApiHandler.JsApiResult(result));
            }else{
                jsApiCallback.handleJsResult(new ICKJsApiHandler.JsApiResult(result));
            }
        }
    }
}
