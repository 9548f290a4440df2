// Stand-in for the AntCube engine's ICKJsApiHandler: the answers of JS API calls made from native-
// render pages.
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
}
