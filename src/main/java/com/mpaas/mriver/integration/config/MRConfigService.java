/*
 * Implements RVConfigService by resolving each key through three sources in order: a registered
 * MRConfigServiceProxy, then a registered MRCustomConfigProxy, then MRInherentConfig. The first
 * non-empty answer wins. Each getter calls doGetConfig and writes any non-empty result into an
 * in-memory cache, and that write is where change listeners fire. Only getConfigWithProcessCache
 * reads the cache first; the other getters always resolve again and refresh it. Each read also
 * logs how long it took.
 */
package com.mpaas.mriver.integration.config;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MRConfigService implements RVConfigService {

    private static final String TAG = "MrAriverInt:MRConfigService";

    private MRConfigServiceProxy mConfigServiceProxy;
    private MRCustomConfigProxy mCustomConfigProxy;

    /**
     * These flags are static while the proxies they guard are instance fields, so a new instance
     * with a null proxy field still looks its proxy up again.
     */
    private static boolean sHasInitConfigService;
    private static boolean sHasInitCustomConfig;

    /**
     * Filled by every successful read, but consulted only by getConfigWithProcessCache.
     */
    private Map<String, String> selfConfigCache;

    /**
     * Holds one listener per key, and a later registration for the same key replaces the earlier
     * one.
     */
    private final Map<String, OnConfigChangeListener> configListeners = new ConcurrentHashMap<String, OnConfigChangeListener>();

    public MRConfigService() {
        selfConfigCache = new ConcurrentHashMap<String, String>();
    }

    @Override
    public void clearProcessCache() {
        // Listeners stay registered, but the next read of each key finds no old value and so fires
        // no change event.
        selfConfigCache.clear();
    }

    @Override
    // ====================== config Service Proxy
    public String getConfig(String key, String defaultValue) {
        long start = SystemClock.elapsedRealtime();
        String value = null;
        try {
            value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            }
            putConfigCache(key, value);
            return value;
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + ", cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        if (listener != null) {
            configListeners.put(key, listener);
        }
        long start = SystemClock.elapsedRealtime();
        String value = null;
        try {
            value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            }
            putConfigCache(key, value);
            return value;
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public JSONArray getConfigJSONArray(String key) {
        long start = SystemClock.elapsedRealtime();
        String value = null;
        try {
            value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=null, from default");
                return null;
            }
            putConfigCache(key, value);
            JSONArray array = JSONUtils.parseArray(value);
            return array;
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public JSONObject getConfigJSONObject(String key) {
        long start = SystemClock.elapsedRealtime();
        String value = null;
        try {
            value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=null, from default");
                return null;
            }
            putConfigCache(key, value);
            JSONObject jsonObject = JSONUtils.parseObject(value);
            return jsonObject;
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        long start = SystemClock.elapsedRealtime();
        try {
            String value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            }
            putConfigCache(key, value);
            // Boolean.parseBoolean accepts only "true" in any case: "yes" gives false here, though
            // ConfigUtils.getBooleanConfig reads "yes" as true.
            return Boolean.parseBoolean(value);
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        long start = SystemClock.elapsedRealtime();
        String value = null;
        try {
            if (TextUtils.isEmpty(key)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            }
            value = selfConfigCache.get(key);
            if (!TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from cache");
                return value;
            }
            value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            // put cache
            putConfigCache(key, value);
            return value;
        } finally {
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    @Override
    public void putConfigCache(String key, String value) {
        // The listener fires only when a previous value exists and differs. Reading "a" first
        // fires nothing, a later "b" calls onChange("b"), and a second "b" fires nothing.
        String old = this.selfConfigCache.put(key, value);
        // A listener given to getConfig hears when a later read finds another value.
        OnConfigChangeListener listener = configListeners.get(key);
        if (listener != null && old != null && !old.equals(value)) {
            listener.onChange(value);
        }
    }

    // ====================== proxy
    private synchronized MRConfigServiceProxy getConfigService() {
        // When no proxy is registered, a stub that always answers null is stored and the flag is
        // set, so this instance does not look the proxy up again.
        if (!sHasInitConfigService || mConfigServiceProxy == null) {
            mConfigServiceProxy = RVProxy.get(MRConfigServiceProxy.class, true);
            if (mConfigServiceProxy == null) {
                mConfigServiceProxy = new MRConfigServiceProxy() {
                    @Nullable
                    @Override
                    public String getConfig(String key) {
                        return null;
                    }
                };
            }
            sHasInitConfigService = true;
        }
        return mConfigServiceProxy;
    }

    private synchronized MRCustomConfigProxy getCustomConfig() {
        // Unlike getConfigService, a missing custom proxy is not stored: the shared null object is
        // returned, the flag stays false, and every call asks RVProxy again.
        if (!sHasInitCustomConfig || mCustomConfigProxy == null) {
            mCustomConfigProxy = RVProxy.get(MRCustomConfigProxy.class, true);
            if (mCustomConfigProxy == null) {
                return mNullCustomConfigProxy;
            }
            sHasInitCustomConfig = true;
        }
        return mCustomConfigProxy;
    }

    private final MRCustomConfigProxy mNullCustomConfigProxy = new MRCustomConfigProxy() {
        @Nullable
        @Override
        public String getConfig(String key) {
            return null;
        }
    };

    /**
     * The method is synchronized on the instance, so lookups run one at a time. Returning null
     * when all three sources are empty is what makes each caller fall back to its default.
     */
    private synchronized String doGetConfig(String key) {
        String value;
        value = getConfigService().getConfig(key); //优先config service
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from configservice");
            return value;
        }

        value = getCustomConfig().getConfig(key); //其次custom config
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from custom");
            return value;
        }

        value = MRInherentConfig.getConfig(key); //最后是inherent config
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from inherent");
            return value;
        }

        return null;
    }
}
