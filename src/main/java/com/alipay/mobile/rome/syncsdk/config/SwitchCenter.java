/*
 * Parses a JSON config string into typed switch values, one per SwitchKey, and answers lookups
 * either by SwitchKey or by a raw key string. The singleton is created by getInstance, which first
 * applies the config from EnvConfigHelper.fetchSyncCfg, or by updateConfig, which creates it empty
 * and then applies the string it is given. applyConfig walks every SwitchKey under the class lock
 * and hands each value to the setter for its type. BOOL, NUMBER, STRING and GRAY values go into
 * configValues, and LIST values go into listValues behind the read-write lock. For keys whose rule
 * is DELAY, a value already stored is partly or wholly kept, as each setter describes.
 */
package com.alipay.mobile.rome.syncsdk.config;

import android.text.TextUtils;

import com.alipay.mobile.common.transport.utils.SwitchGrayscaleUtil;
import com.alipay.mobile.rome.syncsdk.util.EnvConfigHelper;
import com.alipay.mobile.rome.syncsdk.util.LockGuard;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关（开关+配置）
 *
 */
public class SwitchCenter {

    private final static String LOG_TAG = "SwitchCenter";

    private final ReadWriteLock lock; // 只保护listValues字段读写，其它不需要

    /**
     * Set to true each time applyConfig finishes its loop over every SwitchKey.
     */
    private final AtomicBoolean initialized;

    /**
     * Holds a Boolean for BOOL and GRAY keys, a Long for NUMBER keys and a String for STRING keys.
     * Each getter checks the type with instanceof, so a value of the wrong type reads as that
     * getter's fallback.
     */
    private final ConcurrentHashMap<String, Object> configValues;

    /**
     * A plain HashMap, so lookups take the read lock and puts take the write lock.
     */
    private final HashMap<String, Set<String>> listValues;

    /**
     * Volatile so that the double-checked creation in getInstance and updateConfig never publishes
     * a half-built instance.
     */
    volatile static SwitchCenter INSTANCE;

    /**
     * With initialConfig false, both maps stay empty until applyConfig is called.
     */
    private SwitchCenter(boolean initialConfig) {
        this.lock = new ReentrantReadWriteLock();
        this.initialized = new AtomicBoolean(false);
        this.configValues = new ConcurrentHashMap<>();
        this.listValues = new HashMap<>();
        if (initialConfig) {
            // 获取Sync模块同步更新的开关
            String configStr = EnvConfigHelper.fetchSyncCfg();
            applyConfig(configStr);
        }
    }

    /**
     * If updateConfig created the instance first, this returns that instance and the sync module's
     * config is never fetched.
     */
    public static SwitchCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (SwitchCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SwitchCenter(true);
                }
            }
        }
        return INSTANCE;
    }

    public static void updateConfig(String configStr) {
        if (INSTANCE == null) {
            synchronized (SwitchCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SwitchCenter(false);
                }
            }
        }
        // Runs outside the creation lock; applyConfig takes the same class lock itself before it
        // writes anything.
        INSTANCE.applyConfig(configStr);
    }

    private void applyConfig(String configStr) {
        JSONObject configObject;
        try {
            // A null or empty string becomes an empty object, so every key counts as missing. BOOL
            // and GRAY keys fall back to their defaults, STRING keys become "" and LIST keys
            // become empty sets; each of these is still subject to the DELAY rules in the setters.
            if (TextUtils.isEmpty(configStr)) {
                configObject = new JSONObject();
                LogUtils.w(LOG_TAG, "[Sync] update config with empty string");
            } else {
                configObject = new JSONObject(configStr);
                LogUtils.i(LOG_TAG, "[Sync] update config with config string [config=" + configStr + "]");
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, "[Sync] parse config occur exception: ", e);
            // Malformed JSON returns before the loop, so all stored values stay as they were and
            // initialized is not set.
            return;
        }

        // Makes concurrent config updates run one after another, so one update cannot interleave
        // with the check-then-put steps in the setters.
        synchronized (SwitchCenter.class) {
            for (SwitchKey switchKey : SwitchKey.values()) {
                SwitchInfo switchInfo = switchKey.getInfo();
                switch (switchInfo.getType()) {
                    case BOOL:
                        setBoolConfig(switchInfo, parseBoolValue(switchInfo, configObject));
                        break;
                    case NUMBER:
                        // A missing or non-numeric key is not stored, and outside DELAY drops the
                        // stored value, so the caller's defaultVal is used. The SwitchInfo default
                        // is ignored here.
                        try {
                            setLongConfig(switchInfo, configObject.getLong(switchInfo.getKey()));
                        } catch (JSONException e) {
                            if (SwitchEffectRule.DELAY != switchInfo.getEnableRule()) {
                                configValues.remove(switchInfo.getKey());
                            }
                            LogUtils.w(LOG_TAG, "[Sync] skip number config [key=" + switchInfo.getKey() + "]");
                        }
                        break;
                    case STRING:
                        // optString yields "" for a missing key, so an absent STRING key is stored
                        // as "" unless DELAY keeps the old value.
                        setStringConfig(switchInfo, configObject.optString(switchInfo.getKey()));
                        break;
                    case LIST:
                        // A missing key or a non-array value gives null here, which parseStringSet
                        // turns into an empty set. An empty set replaces the stored list even
                        // under DELAY.
                        setListConfig(switchInfo, parseStringSet(configObject.optJSONArray(switchInfo.getKey())));
                        break;
                    case GRAY:
                        // A missing key gives "", which setGrayConfig treats as unconfigured, so
                        // the SwitchInfo default is used.
                        setGrayConfig(
                                switchInfo,
                                configObject.optString(switchInfo.getKey())
                        );
                        break;
                    default:
                        break;
                }
            }
            initialized.set(true);
        }
    }

    /**
     * Each SwitchKey overload just delegates to the string-key form with the key from its
     * SwitchInfo.
     */
    public boolean getBoolConfig(SwitchKey key) {
        return getBoolConfig(key.getInfo().getKey());
    }

    public long getNumberConfig(SwitchKey key, long defaultVal) {
        return getNumberConfig(key.getInfo().getKey(), defaultVal);
    }

    public String getStringConfig(SwitchKey key) {
        return getStringConfig(key.getInfo().getKey());
    }

    public boolean isValueInListConfig(SwitchKey key, String value) {
        return isValueInListConfig(key.getInfo().getKey(), value);
    }

    // key可以不在SwitchKey中
    public boolean getBoolConfig(String key) {
        // Returns false for an absent key or a non-Boolean value. The SwitchInfo default is used
        // only while config is applied, not here.
        Object value = configValues.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    // key可以不在SwitchKey中
    public long getNumberConfig(String key, long defaultVal) {
        // NUMBER values are stored only through setLongConfig, so a stored one is always a Long.
        // An absent key yields defaultVal.
        Object value = configValues.get(key);
        if (value instanceof Long) {
            return (Long) value;
        }
        return defaultVal;
    }

    /**
     * Never returns null: an absent or non-String value gives "".
     */
    public String getStringConfig(String key) {
        Object value = configValues.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }

    // key可以不在SwitchKey中
    public boolean isValueInListConfig(String key, String value) {
        // Returns false when no list has been stored for the key.
        try (LockGuard guard = new LockGuard(lock.readLock())) {
            Set<String> values = listValues.get(key);
            if (values == null) {
                return false;
            }
            return values.contains(value);
        }
    }

    /**
     * Worked cases: true, 1, 5L, "true" and "1" give true; false, 0, "false" and "TRUE" give
     * false, because the string match is case-sensitive. A missing key makes get throw, and a
     * double such as 1.5 or a nested object falls through; both give the SwitchInfo default, or
     * false if that default is not a Boolean.
     */
    private static boolean parseBoolValue(SwitchInfo switchInfo, JSONObject configObject) {
        boolean defaultValue = switchInfo.getDefaultValue() instanceof Boolean
                ? (boolean) switchInfo.getDefaultValue()
                : false;
        Object origValue;
        try {
            origValue = configObject.get(switchInfo.getKey());
        } catch (Exception e) {
            return defaultValue;
        }
        if (origValue instanceof Boolean) {
            return (Boolean) origValue;
        } else if (origValue instanceof Integer) {
            return (Integer) origValue != 0;
        } else if (origValue instanceof Long) {
            return (Long) origValue != 0;
        } else if (origValue instanceof String) {
            String strOrigValue = (String) origValue;
            return "true".equals(strOrigValue) || "1".equals(strOrigValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Under DELAY, once the key is stored a new true is ignored but a new false is written.
     * Example: stored false plus new true stays false; stored true plus new false becomes false.
     * Under any other rule every value overwrites.
     */
    public void setBoolConfig(SwitchInfo switchInfo, boolean value) {
        String key = switchInfo.getKey();
        if (value && SwitchEffectRule.DELAY == switchInfo.getEnableRule() && configValues.containsKey(key)) {
            // 已经存在
            LogUtils.i(
                    LOG_TAG,
                    "[Sync] skip update bool config" +
                            " [rule=" + switchInfo.getEnableRule() + "]" +
                            "[key=" + key + "]" +
                            "[value=true]" +
                            "[curValue=" + configValues.get(key) + "]"
            );
            return;
        }
        configValues.put(key, value);
        LogUtils.i(
                LOG_TAG,
                "[Sync] update bool config" +
                        " [rule=" + switchInfo.getEnableRule() + "]" +
                        "[key=" + key + "]" +
                        "[value=" + value + "]"
        );
    }

    /**
     * Follows the same DELAY rule as setBoolConfig: once the key is stored, a computed true is
     * skipped and a computed false is written.
     */
    public void setGrayConfig(SwitchInfo switchInfo, String grayConfigValue) {
        String key = switchInfo.getKey();
        boolean grayValue;
        // 灰度规则解析
        if (TextUtils.isEmpty(grayConfigValue)) {
            // 如果没有配置，那就取默认值
            Object defaultValue = switchInfo.getDefaultValue();
            if (defaultValue instanceof Boolean) {
                grayValue = (boolean) defaultValue;
            } else {
                grayValue = false;
            }
        } else {
            // 灰度规则解析
            String deviceId = LongLinkAppInfo.getInstance().getDeviceId();
            // A non-empty rule string is evaluated against this device's id. The outcome depends
            // only on those two inputs, not on the SwitchInfo default.
            grayValue = SwitchGrayscaleUtil.grayscaleUtdidForNegative(deviceId, grayConfigValue);
        }
        if (grayValue && SwitchEffectRule.DELAY == switchInfo.getEnableRule() && configValues.containsKey(key)) {
            // 已经存在
            LogUtils.i(
                    LOG_TAG,
                    "[Sync] skip update gray config" +
                            " [rule=" + switchInfo.getEnableRule() + "]" +
                            "[key=" + key + "]" +
                            "[value=" + grayValue + "(" + grayConfigValue + ")]" +
                            "[curValue=" + configValues.get(key) + "]"
            );
            return;
        }
        configValues.put(key, grayValue);
        LogUtils.i(
                LOG_TAG,
                "[Sync] update gray config" +
                        " [rule=" + switchInfo.getEnableRule() + "]" +
                        "[key=" + key + "]" +
                        "[value=" + grayValue + "(" + grayConfigValue + ")]"
        );
    }

    /**
     * Always returns a non-null set, and duplicates collapse. An element that getString throws on
     * is logged and skipped, and the rest are still read.
     */
    private static Set<String> parseStringSet(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return new HashSet<>();
        }
        HashSet<String> valueSet = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                valueSet.add(jsonArray.getString(i));
            } catch (Throwable t) {
                LogUtils.e(LOG_TAG, "[Sync] trait list config occur exception [exception=" + t + "]");
            }
        }
        return valueSet;
    }

    /**
     * Under DELAY, a non-empty new list can only narrow the stored one, to the intersection.
     * Example: stored {a,b,c} with new {b,c,d} becomes {b,c}; new {a,b,c,d} removes nothing, so it
     * is skipped. An empty new list always replaces the stored one, and null changes nothing.
     */
    public void setListConfig(SwitchInfo switchInfo, Set<String> values) {
        if (values == null) {
            return;
        }
        String key = switchInfo.getKey();
        if (listValues.containsKey(key)) {
            // Works on a copy, so retainAll never changes the set that readers see under the read
            // lock.
            Set<String> curValues = new HashSet<>(listValues.get(key));
            if (!values.isEmpty() && SwitchEffectRule.DELAY == switchInfo.getEnableRule()) {
                // 已经存在
                if (!curValues.retainAll(values)) {
                    LogUtils.i(
                            LOG_TAG,
                            "[Sync] skip update list config" +
                                    " [rule=" + switchInfo.getEnableRule() + "]" +
                                    "[key=" + key + "]" +
                                    "[value=" + values + "]" +
                                    "[curValue=" + curValues + "]"
                    );
                    return;
                }
                values = curValues;
            }
        }
        try (LockGuard guard = new LockGuard(lock.writeLock())) {
            // The map entry is replaced with a new set, not changed in place, so a reader holding
            // the old set sees it unchanged.
            listValues.put(key, values);
        }
        LogUtils.i(
                LOG_TAG,
                "[Sync] update list config" +
                        " [rule=" + switchInfo.getEnableRule() + "]" +
                        "[key=" + key + "]" +
                        "[value=" + values + "]"
        );
    }

    /**
     * Under DELAY, any stored value wins, whatever the new number is. Other rules always
     * overwrite.
     */
    public void setLongConfig(SwitchInfo switchInfo, long value) {
        String key = switchInfo.getKey();
        if (SwitchEffectRule.DELAY == switchInfo.getEnableRule() && configValues.containsKey(key)) {
            // 已经存在
            LogUtils.i(
                    LOG_TAG,
                    "[Sync] skip update string config" +
                            " [rule=" + switchInfo.getEnableRule() + "]" +
                            "[key=" + key + "]" +
                            "[value=" + value + "]" +
                            "[curValue=" + configValues.get(key) + "]"
            );
            return;
        }
        configValues.put(switchInfo.getKey(), value);
        LogUtils.i(
                LOG_TAG,
                "[Sync] update long config" +
                        " [rule=" + switchInfo.getEnableRule() + "]" +
                        "[key=" + key + "]" +
                        "[value=" + value + "]"
        );
    }

    /**
     * Under DELAY, any stored value is kept. Otherwise the value is stored, with null turned into
     * "" so that getStringConfig never returns null.
     */
    public void setStringConfig(SwitchInfo switchInfo, String value) {
        String key = switchInfo.getKey();
        if (SwitchEffectRule.DELAY == switchInfo.getEnableRule() && configValues.containsKey(key)) {
            // 已经存在
            LogUtils.i(
                    LOG_TAG,
                    "[Sync] skip update string config" +
                            " [rule=" + switchInfo.getEnableRule() + "]" +
                            "[key=" + key + "]" +
                            "[value=" + value + "]" +
                            "[curValue=" + configValues.get(key) + "]"
            );
            return;
        }
        configValues.put(key, value != null ? value : "");
        LogUtils.i(
                LOG_TAG,
                "[Sync] update string config" +
                        " [rule=" + switchInfo.getEnableRule() + "]" +
                        "[key=" + key + "]" +
                        "[value=" + value + "]"
        );
    }

}
