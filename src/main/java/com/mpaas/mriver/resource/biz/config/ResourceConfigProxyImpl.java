/*
 * Keeps key/value configuration in a per-instance in-memory cache backed by a ConfigStorage
 * database, and loads one remote JSON config that can fill both. getConfig reads the cache first,
 * then the database, and putConfig writes to both. The first init call across the process fetches
 * the "h5_nbmngconfig" JSON and registers a listener for later changes. Each payload is parsed on
 * the IO executor: its "switch" sets the static flag behind enableNewConfig, and when that is on,
 * the "config" entries are renamed by mapKey and written to cache and database together.
 */
package com.mpaas.mriver.resource.biz.config;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.storage.dbdao.ConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置类的实际逻辑
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
@Keep
public class ResourceConfigProxyImpl implements MRResourceConfigProxy {
    private static final String TAG = "MRV.AriverRes:Config";
    private ConfigStorage configDao;
    private static AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * ConcurrentHashMap rejects null keys and values, so putConfig removes an entry instead of
     * storing null.
     */
    private final Map<String, String> memoryCache = new ConcurrentHashMap();
    /**
     * Static and volatile because it is written from the IO executor thread in applyConfig and
     * read by enableNewConfig from any thread.
     */
    private static volatile boolean canUseClientConfig = false;
    
    public ResourceConfigProxyImpl() {
        this.configDao = new ConfigStorage();
    }
    
    /**
     * Once a key's value is cached, later database changes made outside this instance are not seen
     * here.
     */
    @Override
    @Nullable
    public String getConfig(String key, String defaultVal) {
        this.init();
        if (this.memoryCache.containsKey(key)) {
            return this.memoryCache.get(key);
        }
        // defaultVal is handed to the storage as well; an empty result is not cached, so the next
        // call for that key reads the database again.
        String configFromDb = configDao.getConfigValue(key, defaultVal);
        if (!TextUtils.isEmpty(configFromDb)) {
            this.memoryCache.put(key, configFromDb);
            return configFromDb;
        } else {
            return defaultVal;
        }
    }
    
    @Override
    public void init() {
        // hasInit is static, so only the first init on any instance fetches the config and
        // registers the listener; getAndSet lets exactly one concurrent caller through.
        if (!hasInit.getAndSet(true)) {
            String json = MRResourceUtil.getConfig("h5_nbmngconfig", new RVConfigService.OnConfigChangeListener() {
                @Override
                public void onChange(String json) {
                    applyConfig(json);
                }
            });
            // The parse runs on the IO executor, so these values may not be in the cache yet when
            // init returns.
            applyConfig(json);
        }
    }
    
    @Override
    public void putConfig(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (value == null) {
                this.memoryCache.remove(key);
            } else {
                this.memoryCache.put(key, value);
            }
            this.configDao.saveConfigValue(key, value);
        }
    }
    
    /**
     * Example: {"switch":"YES","config":{"al":"5"}} sets the flag true and stores "appPoolLimit" →
     * "5"; a missing or other switch value sets it false and leaves earlier cached values in
     * place.
     */
    private void applyConfig(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                JSONObject configJSON = JSONUtils.parseObject(json);
                if (configJSON == null) {
                    return;
                }
                RVLogger.d(TAG, "applyConfig: " + json);
                canUseClientConfig = "yes".equalsIgnoreCase(JSONUtils.getString(configJSON, "switch", null));
                if (canUseClientConfig) {
                    JSONObject appConfig = JSONUtils.getJSONObject(configJSON, "config", null);
                    if (appConfig != null) {
                        applyConfigInternal(appConfig);
                    }
                }
            }
        });
    }
    
    private void applyConfigInternal(JSONObject configJSON) {
        Set<String> keys = configJSON.keySet();
        List<Pair<String, String>> values = new ArrayList<>();
        for (String key : keys) {
            String value = configJSON.getString(key);
            String targetKey = mapKey(key);
            this.memoryCache.put(targetKey, value);
            values.add(new Pair(targetKey, value));
        }
        this.configDao.saveConfigValues(values);
    }
    
    public static boolean enableNewConfig() {
        return canUseClientConfig;
    }
    
    /**
     * Renames eight short keys to the names returned here; any other key passes through unchanged.
     */
    private static String mapKey(String configKey) {
        if ("al".equals(configKey)) {
            return "appPoolLimit";
        } else if ("lr".equals(configKey)) {
            return "limitReqRate";
        } else if ("ur".equals(configKey)) {
            return "updateReqRate";
        } else if ("fpr".equals(configKey)) {
            return "forcePreReqRate";
        } else if ("pr".equals(configKey)) {
            return "preReqRate";
        } else if ("ar".equals(configKey)) {
            return "asyncReqRate";
        } else if ("et".equals(configKey)) {
            return "expireTime";
        } else if ("rmt".equals(configKey)) {
            return "resMainDocInvalidTime";
        }
        return configKey;
    }
}
