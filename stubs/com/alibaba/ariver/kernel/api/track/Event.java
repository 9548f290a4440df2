// Stand-in for the Ariver kernel's tracked events.
package com.alibaba.ariver.kernel.api.track;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    /** A behaviour event: a seed id, its type and param, and attributes. */
    public static class Behavior {
        public final String seedId;
        public String type;
        public String param;
        public final Map<String, Object> attrs = new LinkedHashMap<>();

        public Behavior(String seedId) {
            this.seedId = seedId;
        }

        public Behavior setType(String type) {
            this.type = type;
            return this;
        }

        public Behavior setParam(String param) {
            this.param = param;
            return this;
        }

        public Behavior putAttr(String key, Object value) {
            attrs.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return "Behavior{" + seedId + ", " + type + ", " + param + ", " + attrs + "}";
        }
    }
}
