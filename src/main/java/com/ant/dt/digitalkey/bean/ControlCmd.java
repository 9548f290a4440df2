/*
 * Each class holds a fastjson object made with ordered set to true. Its setters put fields into
 * that object, and toString serializes it anew on each call. A setter called twice replaces the
 * value but keeps the field at its first position. Nested parts are joined differently: SessionKey
 * and KeyInfo are set as strings, while Command stores CmdInfo's JSON object itself.
 */
package com.ant.dt.digitalkey.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A JSON command for the car: a handshake ("hs", cmd_payload is the encrypted SessionKey) or a
 * control ("ctrl", cmd_payload is the encrypted Command). Each part keeps its fields in an ordered
 * JSON object, in the order they are set, and toString gives that JSON text.
 */
public class ControlCmd {
    /**
     * Ordered map, so key order in the text follows call order: setVersion(1) then setType("hs")
     * gives {"version":1,"type":"hs"}.
     */
    private final JSONObject json = new JSONObject(true);

    public void setVersion(int version) {
        json.put("version", version);
    }

    public void setType(String type) {
        json.put("type", type);
    }

    public void setSession_id(String session_id) {
        json.put("session_id", session_id);
    }

    public void setEnc_alg(String enc_alg) {
        json.put("enc_alg", enc_alg);
    }

    public void setKey_alg(String key_alg) {
        json.put("key_alg", key_alg);
    }

    public void setTrace_id(String trace_id) {
        json.put("trace_id", trace_id);
    }

    public void setCmd_payload(String cmd_payload) {
        json.put("cmd_payload", cmd_payload);
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }

    /**
     * The handshake payload: key_info is KeyInfo's JSON text and key_info_sig its signature.
     */
    public static class SessionKey {
        private final JSONObject json = new JSONObject(true);

        /**
         * KeyInfo is passed in as text, so it appears in the output as a quoted string, not as a
         * nested object.
         */
        public void setKey_info(String key_info) {
            json.put("key_info", key_info);
        }

        public void setKey_info_sig(String key_info_sig) {
            json.put("key_info_sig", key_info_sig);
        }

        public void setKey_sign_alg(String key_sign_alg) {
            json.put("key_sign_alg", key_sign_alg);
        }

        @Override
        public String toString() {
            return json.toJSONString();
        }

        public static class KeyInfo {
            private final JSONObject json = new JSONObject(true);

            public void setDk_id(String dk_id) {
                json.put("dk_id", dk_id);
            }

            public void setKey_alg(String key_alg) {
                json.put("key_alg", key_alg);
            }

            public void setExpire_time(long expire_time) {
                json.put("expire_time", expire_time);
            }

            public void setTimestamp(long timestamp) {
                json.put("timestamp", timestamp);
            }

            public void setKey(String key) {
                json.put("key", key);
            }

            public void setIv(String iv) {
                json.put("iv", iv);
            }

            @Override
            public String toString() {
                return json.toJSONString();
            }
        }
    }

    /**
     * The control payload; cmd_info is written as a nested object.
     */
    public static class Command {
        private final JSONObject json = new JSONObject(true);

        public void setTimestamp(long timestamp) {
            json.put("timestamp", timestamp);
        }

        public void setCmd_info(CmdInfo cmd_info) {
            // Stores the CmdInfo's own object, not a copy, so setters called on it later still
            // show in this command's output; a null cmd_info throws NullPointerException.
            json.put("cmd_info", cmd_info.json);
        }

        @Override
        public String toString() {
            return json.toJSONString();
        }

        /**
         * Has no toString; in this code its fields are read only through Command.setCmd_info.
         */
        public static class CmdInfo {
            private final JSONObject json = new JSONObject(true);

            /**
             * Integer rather than int, so a null can be put; fastjson leaves null-valued fields
             * out of its text by default.
             */
            public void setCmd_type(Integer cmd_type) {
                json.put("cmd_type", cmd_type);
            }

            public void setFunction(Integer function) {
                json.put("function", function);
            }

            public void setOperation(Integer operation) {
                json.put("operation", operation);
            }
        }
    }
}
