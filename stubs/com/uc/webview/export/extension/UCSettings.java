// Stand-in for the UC SDK's UCSettings: the UC core's global values (kept; no core reads them here).
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UCSettings {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private UCSettings() {
    }

    public static void setGlobalIntValue(String key, int value) {
        VALUES.put(key, value);
    }

    public static void setGlobalBoolValue(String key, boolean value) {
        VALUES.put(key, value);
    }

    public static void updateBussinessInfo(int type, int op, String key, String value) {
        VALUES.put(key, value);
    }
}
