// Stand-in for the Ariver kernel's RVConfigService: the container's configuration values.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface RVConfigService extends Proxiable {
    void clearProcessCache();

    String getConfig(String key, String defaultValue);

    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    JSONArray getConfigJSONArray(String key);

    JSONObject getConfigJSONObject(String key);

    boolean getConfigBoolean(String key, boolean defaultValue);

    String getConfigWithProcessCache(String key, String defaultValue);

    void putConfigCache(String key, String value);

    interface OnConfigChangeListener {
        void onChange(String value);
    }
}
