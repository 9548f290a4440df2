// Stand-in for the Ariver app's ResultUtils: puts an error code and message into an answer.
package com.alibaba.ariver.app;

import com.alibaba.fastjson.JSONObject;

public class ResultUtils {
    private ResultUtils() {
    }

    public static void putError(int code, JSONObject result, String errorKey, String messageKey, String message) {
        result.put(errorKey, code);
        result.put(messageKey, message);
    }
}
