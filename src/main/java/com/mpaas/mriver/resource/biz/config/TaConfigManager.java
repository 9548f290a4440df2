/*
 * Holds "direct" configs of apps, keyed by appId, either saved to the database through TaConfigDao
 * or kept in an in-memory map. The manager is a lazily created process-wide singleton.
 */
package com.mpaas.mriver.resource.biz.config;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.storage.dbdao.TaConfigBeanUtils;
import com.mpaas.mriver.resource.storage.dbdao.TaConfigDao;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class TaConfigManager {
    private static volatile TaConfigManager instance;
    private Map<String,CountDownLatch> loadLatches = new ConcurrentHashMap<>();
    private Map<String,Map<String, String>> memoryConfigs = new ConcurrentHashMap<>();;
    private boolean useMemory = true;
    private boolean loading = false;

    private TaConfigManager() {
    }

    /**
     * Double-checked locking; it relies on instance being volatile so other threads never see a
     * half-built object.
     */
    public static TaConfigManager getInstance() {
        if(instance == null){
            synchronized (TaConfigManager.class){
                if(instance == null){
                    instance = new TaConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存小程序的direct配置相关的数据
     */
    public static void saveAppDirectConfigs(AppModel appModel) {
        try {
            // Stores the app's extend infos under its appId; a SQLException is only logged, so
            // callers are not told the save failed.
            TaConfigDao.getDao().saveDirectConfigs(appModel.getAppId(),appModel.getExtendInfos(), null);
        } catch (SQLException e) {
            RVLogger.e("TaConfigManager", e);
        }
    }

    /**
     * 将小程序的direct配置保存到内存缓存
     */
    public final void saveDirectConfigsToMemory(String appId, JSONObject directConfigs) {
        RVLogger.d("TaConfigManager", "saveDirectConfigsMem appid = " + appId + "directConfigs = " + (directConfigs == null ? "" : directConfigs.toString()));
        Map<String, String> memConfig = TaConfigBeanUtils.TaJsonObject2MemMap(directConfigs);
        // A null or empty conversion returns early, so an existing entry for this appId is kept
        // rather than cleared.
        if(memConfig==null||memConfig.isEmpty()){
            return;
        }
        // Replaces the whole map for the appId instead of merging keys.
        memoryConfigs.put(appId,memConfig);
    }

}
