/*
 * Keeps a process-wide, in-memory map from a base library version to its appx version, reached
 * through a lazily created holder singleton. Entries are never removed and last only as long as
 * the process.
 */
package com.mpaas.mriver.integration.memcache;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyMemStorage {
    /**
     * ConcurrentHashMap lets threads read and write without locking, but it rejects null keys and
     * values, which is why both methods filter empty input.
     */
    private Map<String, String> mAppxVersionMap = new ConcurrentHashMap<>();

    public static TinyMemStorage getInstance() {
        return TinyAppStorageInner.INSTANCE;
    }

    public String getAppxVersion(String baseLibVersion) {
        // A null or empty key returns null without touching the map.
        if (TextUtils.isEmpty(baseLibVersion)) return null;
        return mAppxVersionMap.get(baseLibVersion);
    }

    public void setAppxVersion(String baseLibVersion, String appxVersion) {
        // A pair with either side null or empty is dropped silently, and an existing entry for the
        // key stays unchanged.
        if (TextUtils.isEmpty(baseLibVersion) || TextUtils.isEmpty(appxVersion))
            return;
        mAppxVersionMap.put(baseLibVersion, appxVersion);
    }

    private TinyMemStorage() {

    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class TinyAppStorageInner {
        /**
         * The JVM creates the holder class, and with it the instance, on the first getInstance
         * call.
         */
        public static TinyMemStorage INSTANCE = new TinyMemStorage();

        private TinyAppStorageInner() {

        }
    }
}
