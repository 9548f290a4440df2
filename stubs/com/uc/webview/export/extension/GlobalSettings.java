// Stand-in for the UC SDK's GlobalSettings: the settings of the U4 engine's start (kept; no core
// reads them here).
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlobalSettings {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private GlobalSettings() {
    }

    public static void set(String key, Object value) {
        VALUES.put(key, value);
    }
}
