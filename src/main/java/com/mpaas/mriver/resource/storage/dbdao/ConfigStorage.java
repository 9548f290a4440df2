/*
 * Stores string configuration values by key in a ResourceConfigBean table through a lazily
 * created, shared ORMLite Dao. Reads fall back to a caller-supplied default when the key is
 * missing. All database errors are logged through DBUtils and swallowed.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.dao.Dao;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class ConfigStorage {

    private static final String TAG = "MRV.AriverRes:Dao";

    private static Dao dao;

    @NonNull
    private static synchronized Dao getDao() throws SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(ResourceConfigBean.class);
        }
        return dao;
    }

    /**
     * Returns the stored value, or defaultValue when no row exists. It returns null, not the
     * default, when the database call throws.
     */
    public String getConfigValue(String configKey, String defaultValue) {
        try {
            Dao dao = getDao();
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("config_key", configKey);
            where.queryForFirst();
            // The config value is taken from the row read here.
            ResourceConfigBean config = (ResourceConfigBean) builder.queryForFirst();
            if (config != null) {
                return config.getConfigValue();
            }
            return defaultValue;
        } catch (Throwable e) {
            DBUtils.logDbError("getConfigValue", e);
        }
        return null;
    }

    public void saveConfigValue(String configKey, String configValue) {
        RVLogger.d(TAG, "saveConfigValue: " + configKey + " " + configValue);
        try {
            Dao dao = getDao();
            ResourceConfigBean config = new ResourceConfigBean();
            config.setConfigKey(configKey);
            config.setConfigValue(configValue);
            // ORMLite's createOrUpdate inserts the bean, or updates the row whose id matches the
            // bean's.
            int affected = dao.createOrUpdate(config).getNumLinesChanged();
            RVLogger.d(TAG, "saveConfigValue " + configKey + " affected: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValue", e);
        }
    }

    public void saveConfigValues(final List<Pair<String, String>> configs) {
        try {
            Dao dao = getDao();
            // Runs all the saves as one ORMLite batch. Each saveConfigValue call catches its own
            // exceptions, so one failing entry does not stop the remaining entries.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    for (Pair<String, String> config : configs) {
                        saveConfigValue(config.first, config.second);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            DBUtils.logDbError("saveConfigValues", e);
        }
    }
}
