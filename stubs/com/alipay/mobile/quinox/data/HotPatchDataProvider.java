// Stand-in for the mPaaS Quinox framework's HotPatchDataProvider: the hot-patch timing points
// (name to value) of this process.
package com.alipay.mobile.quinox.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HotPatchDataProvider {
    private static final Map<String, Long> DATA = new ConcurrentHashMap<>();

    private HotPatchDataProvider() {
    }

    public static void putData(String key, long value) {
        DATA.put(key, value);
    }
}
