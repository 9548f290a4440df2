// Stand-in for the Ariver engine's BridgeResponse: a bridge action's answer; the errors carry the
// JS bridge's codes (1 no such action, 2 invalid parameter, 3 unknown error, 4 forbidden).
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(successJson());
    public static final Error NOT_FOUND = new Error(1, "not implemented!");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter!");
    public static final Error UNKNOWN_ERROR = new Error(3, "unknown error!");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden!");

    private final JSONObject json;

    public BridgeResponse(JSONObject json) {
        this.json = json;
    }

    private static JSONObject successJson() {
        JSONObject json = new JSONObject();
        json.put("success", true);
        return json;
    }

    public static Error newError(int code, String message) {
        return new Error(code, message);
    }

    /** A copy of the answer, for the caller to extend. */
    public JSONObject get() {
        return new JSONObject(json);
    }

    /** A success answer with one more named value. */
    public static class NamedValue extends BridgeResponse {
        public NamedValue(String name, Object value) {
            super(successJson());
            super.json.put(name, value);
        }
    }

    public static class Error extends BridgeResponse {
        public Error(int code, String message) {
            super(errorJson(code, message));
        }

        private static JSONObject errorJson(int code, String message) {
            JSONObject json = new JSONObject();
            json.put("error", code);
            json.put("errorMessage", message);
            return json;
        }
    }
}
