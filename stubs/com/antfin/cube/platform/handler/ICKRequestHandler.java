// Stand-in for the AntCube engine's ICKRequestHandler: the host makes the engine's requests.
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKRequestHandler {
    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);

    /** A request of a native-render page. */
    interface ICKHttpRequest {
        String getUrl();

        String getMethod();

        byte[] getBody();

        int getTimeouts();

        /** Engine parameters, such as PARAM_KEY_APP_INSTANCE. */
        Map<String, Object> getParameters();
    }

    /** The end of a request. */
    interface ICKOnHttpListener {
        void onHttpFinish(CKHttpResponse response);
    }
}
