/*
 * Turns TA config JSON into the values stored in TaConfigBean rows and in memory.
 * TaJsonObject2MemMap flattens a config object to key-to-value strings. infoToDirectBean decrypts
 * the directConfigs already stored in the bean and merges them with the incoming ones through
 * updateDataVersion and compareDataVersion, keeping a stored entry whose dataVersion is higher; it
 * then encrypts the merged JSON into the bean and passes it to TaConfigManager. infoToGlobalBean
 * and infoToCdnConfigsBean encrypt a configs string into the bean's CDN field and store the given
 * dataVersion in its md5 field.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.encryption.AlipaySecurityEncryptor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.biz.config.TaConfigManager;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")

public class TaConfigBeanUtils {
    /**

     * @description  将JSONObject格式的TaConfig中各项的value，转换为map
     */
    public static Map TaJsonObject2MemMap(JSONObject object) {
        // Null or empty input gives null, not an empty map. Each top-level entry must be an object
        // with a non-empty 'value' string, e.g. {"a":{"value":"1"},"b":{}} gives {a=1}; the empty
        // check also keeps nulls out of the ConcurrentHashMap, which rejects them.
        if (object != null && !object.isEmpty()) {
            Map resultMap = new ConcurrentHashMap();
            try {
                for (String key : object.keySet()) {
                    JSONObject itemJb = JSONUtils.getJSONObject(object, key, null);
                    if (itemJb != null && !itemJb.isEmpty()) {
                        String value = JSONUtils.getString(itemJb, "value");
                        if (!TextUtils.isEmpty(value)) {
                            resultMap.put(key, value);
                        }
                    }
                }
            } catch (Throwable e) {
                // An exception during the loop is logged and the entries collected so far are
                // returned, so the map can be partial.
                RVLogger.e("TaConfigBeanUtils", e);
            }
            return resultMap;
        }
        return null;
    }

    /**
     * @description 比较一个directTAConfig新旧
     */
    private static boolean compareDataVersion(String key, JSONObject newConfig, JSONObject oldConfig) {
        // Returns true only when newConfig's dataVersion is strictly greater; a missing or
        // unreadable dataVersion stays -1, so new 3 against a missing old value gives true, while
        // a missing new value against old 0 gives false.
        if (newConfig == null || oldConfig == null) {
            return false;
        }
        long newVersion = -1;
        long oldVersion = -1;
        try {
            newVersion = newConfig.getLong("dataVersion");
        } catch (Exception e) {

        }
        try {
            oldVersion = oldConfig.getLong("dataVersion");
        } catch (Exception e) {

        }
        if (newVersion > oldVersion) {
            RVLogger.d("TaConfigBeanUtils", "compareDataVersion return true key = " + key);
            return true;
        }
        return false;
    }

    /**
     * @description 判断taConfigJson是否包含configInfo
     */
    public static boolean containsConfigInfo(JSONObject taConfigJson) {
        if (taConfigJson == null) {
            return false;
        }
        // Only the presence of the key is checked, not that its value is a usable object.
        if (!taConfigJson.containsKey("configInfo")) {
            return false;
        }
        return true;
    }

    /**
     * @description 合并更新DirectConfigInfo
     */
    public static TaConfigBean infoToDirectBean(TaConfigBean newBean, String appId, JSONObject taConfigJson, TaConfigBean globalData,String userIdStr) {
        if (newBean == null || taConfigJson == null) {
            return null;
        } else {
            // Without a non-empty configInfo object nothing is merged and null is returned.
            JSONObject taConfigObj = JSONUtils.getJSONObject(taConfigJson, "configInfo", null);
            if (taConfigObj == null || taConfigObj.isEmpty()) {
                RVLogger.e("TaConfigBeanUtils", "taConfigJson == null");
                return null;
            }
            JSONObject newDirectConfigs = JSONUtils.getJSONObject(taConfigObj, "directConfigs", null);
            // When configInfo has no directConfigs the bean is returned unchanged.
            if(newDirectConfigs != null){
                // Stored directConfigs are decrypted; with none stored the incoming set is used
                // whole, otherwise updateDataVersion merges stored entries into it.
                String oldDirectConfigsStr = AlipaySecurityEncryptor.decryptString(newBean.getDirectConfigs());
                JSONObject oldDirectConfigs = null;
                if(!TextUtils.isEmpty(oldDirectConfigsStr)){
                    oldDirectConfigs = updateDataVersion(oldDirectConfigsStr, newDirectConfigs);
                }else {
                    oldDirectConfigs = newDirectConfigs;
                }
                // The merged JSON is encrypted back into the bean and also handed to
                // TaConfigManager, so memory holds the same merged set that is saved.
                String directConfigsField = AlipaySecurityEncryptor.encrypt(oldDirectConfigs.toJSONString());
                if (!TextUtils.isEmpty(directConfigsField)) {
                    newBean.setDirectConfigs(directConfigsField);
                }else {
                    newBean.setDirectConfigs(directConfigsField);
                }
                TaConfigManager.getInstance().saveDirectConfigsToMemory(appId,oldDirectConfigs);
            }
        }
        return newBean;
    }

    /**
     * @description 将加密后的配置及其md5写入bean
     */
    public static TaConfigBean infoToGlobalBean(TaConfigBean newBean,String configs,String dataVersion){
        // Needs a bean and non-empty configs; dataVersion may be empty here and is stored in the
        // md5 field as given.
        if(newBean == null || TextUtils.isEmpty(configs)){
            return null;
        }
        String taConfigsField = AlipaySecurityEncryptor.encrypt(configs);
        if (!TextUtils.isEmpty(taConfigsField)) {
            newBean.setCdnConfigs(taConfigsField);
        }else {
            newBean.setCdnConfigs(taConfigsField);
        }
        newBean.setCdnMd5(dataVersion);
        return newBean;
    }
    /**
     * @description 将加密后的配置及其md5写入bean
     */
    public static TaConfigBean infoToCdnConfigsBean(TaConfigBean newBean,String configs,String dataVersion){
        // Same as infoToGlobalBean, except that an empty dataVersion also gives null.
        if(newBean == null || TextUtils.isEmpty(configs) || TextUtils.isEmpty(dataVersion)){
            return null;
        }
        String taConfigsField = AlipaySecurityEncryptor.encrypt(configs);
        if (!TextUtils.isEmpty(taConfigsField)) {
            newBean.setCdnConfigs(taConfigsField);
        }else {
            newBean.setCdnConfigs(taConfigsField);
        }
        newBean.setCdnMd5(dataVersion);
        return newBean;
    }

    /**
     * @description 旧配置中dataVersion更高的项覆盖新配置中的同名项
     */
    public static JSONObject updateDataVersion(String oldString,JSONObject newDirectConfigs){
        // Changes and returns newDirectConfigs. For each key in both sets the stored entry goes
        // into compareDataVersion's new slot, so it replaces the incoming one only when its
        // dataVersion is strictly higher: stored 5 against incoming 3 keeps the stored entry,
        // equal versions keep the incoming one. Keys only in the stored set are dropped, and
        // stored text that is empty or cannot be parsed returns the incoming set unchanged.
        JSONObject oldDirectConfigs = JSONUtils.parseObject(oldString);
        if(oldDirectConfigs == null || oldDirectConfigs.isEmpty()){
            return newDirectConfigs;
        }
        Set set = oldDirectConfigs.keySet();
        if(!oldDirectConfigs.isEmpty()){
            for (Object key : set){
                if(key instanceof String){
                    String keyStr = (String) key;
                    if(newDirectConfigs.containsKey(keyStr)){
                        boolean result = compareDataVersion(keyStr,
                                JSONUtils.getJSONObject(oldDirectConfigs,keyStr,null),
                                JSONUtils.getJSONObject(newDirectConfigs,keyStr,null));
                        if(result){
                            newDirectConfigs.put(keyStr,JSONUtils.getJSONObject(oldDirectConfigs,keyStr,null));
                            RVLogger.d("TaConfigBeanUtils", "updateDataVersion success for key = " +keyStr);
                        }
                    }
                }
            }
        }
        return newDirectConfigs;
    }
}
