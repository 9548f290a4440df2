// Stand-in for the AntCube engine's ICKJsApiHandler: the host answers the JS API calls made from
// native-render pages, at once (sync) or through the call's callback.
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {
    class JsApiResult {
        public final JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }
    }

    /** One JS API call of a native-render page. */
    interface JsApiContext {
        String getJsMethodName();

        JSONObject getJsParams();

        String getCallbackId();

        JsApiCallback getJsApiCallback();
    }

    interface JsApiCallback {
        void handleJsResult(JsApiResult result);

        void handleJsResultAlive(JsApiResult result);
    }

    /** An asynchronous call; its answer goes to the call's callback. */
    void callJsApi(String appInstanceId, String pageInstanceId, JsApiContext context);

    /** A synchronous call: its answer, or null. */
    JSONObject callJsApiSync(String appInstanceId, String pageInstanceId, JsApiContext context);
}
