/*
 * Persists plugin records in an ORM-backed table keyed by app_id and version, and returns them to
 * callers as PluginModel lists sorted ascending by version through a shared singleton. Reads in
 * getSortedPlugins filter by the current user via DBUtils, convert each bean with BeanConverter,
 * sort with VERSION_COMPARATOR, and store the result in a five-entry LRU cache keyed by plugin id.
 * Writes go through savePluginModelList, which runs savePluginModel for each model inside one ORM
 * batch; each save appends to any cached list and then updates or inserts the row. Deletions drop
 * the cached list for the id before touching the table.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.j256.ormlite.dao.Dao;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;


@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")

/**
 * 插件数据库存储
 *
 */

public class PluginStorage implements RVPluginResourceManager {

    private static final String TAG = "MRV.AriverRes:Dao";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static PluginStorage instance = null;
    /**
     * ORM DAO for PluginInfoBean, fetched once on first use and then shared by every method here.
     */
    private static Dao dao = null;
    /**
     * Holds sorted plugin lists for up to five plugin ids; every access locks on the cache itself
     * because the cached lists are also changed in place by addToCache.
     */
    private static final LruCache<String, List<PluginModel>> pluginCache = new LruCache<>(5);
    @NonNull
    private static Dao getDao() throws SQLException {
        // The class lock stops two threads from each fetching a DAO; a SQLException from the
        // helper reaches the caller and leaves dao null, so the next call tries again.
        synchronized (PluginStorage.class) {
            if (dao == null) {
                dao = DBUtils.getDBHelper().getDao(PluginInfoBean.class);
            }
            return dao;
        }
    }

    /**
     * get the highest version of the plugin from database, debug plugins excluded
     */
    public PluginModel getHighestPlugins(String pluginId) {
        // Passing DEBUG makes the query exclude rows whose scene is DEBUG; because the list is
        // ascending, the last element is the highest version, e.g. a sorted list [1.0, 1.2] gives
        // 1.2. Null means the query failed or nothing matched.
        List<PluginModel> allPlugins = getSortedPlugins(pluginId, AppInfoScene.DEBUG);
        if (allPlugins != null && allPlugins.size() > 0) {
            return allPlugins.get(allPlugins.size() - 1);
        }
        return null;
    }

    @Nullable
    @Override
    public PluginModel getRequiredPlugin(String pluginId, String requiredVersion) {
        // An empty required version, or one containing '*' such as 1.*, is treated as any version
        // and resolves to the highest non-debug plugin.
        if (TextUtils.isEmpty(requiredVersion) || requiredVersion.contains("*")) {

            return getHighestPlugins(pluginId);
        }
        // Otherwise all rows, debug ones included, are scanned for an exact string match, so '1.0'
        // does not match '1.0.0'.
        List<PluginModel> appInfoList = getSortedPlugins(pluginId);
        if (appInfoList == null) {
            return null;
        }

        for (PluginModel plugin : appInfoList) {

            if (TextUtils.equals(plugin.getVersion(), requiredVersion)) {

                return plugin;
            }
        }

        return null;
    }

    /**
     * get all plugin info from database, sorted by version
     *
     * @return the plugin list, null if failed
     */
    public List<PluginModel> getSortedPlugins(String pluginId) {
        return getSortedPlugins(pluginId,null);
    }

    /**
     * Starts from DBUtils' user-scoped where clause, then ANDs app_id equality and, when a scene
     * is given, scene inequality, so the scene argument names the scene to leave out rather than
     * the one to select.
     */
    public List<PluginModel> getSortedPlugins(String pluginId,AppInfoScene scene) {
        List<PluginInfoBean> pluginInfoBeans = null;
        try {
            QueryBuilder builder = getDao().queryBuilder();
            Where where = DBUtils.buildWhereWithUserId(builder);
            where.eq("app_id", pluginId);
            if (scene != null) {
                where.and();
                String sceneStr = scene.name();
                // scene <> sceneStr
                where.ne("scene", sceneStr);
            }
            pluginInfoBeans = builder.query();
        } catch (SQLException e) {
            // A failed query is only logged; pluginInfoBeans stays null and the method returns
            // null, while a query that matches nothing gives an empty list.
            DBUtils.logDbError("getAllApp", e);
        }
        if (null == pluginInfoBeans) {
            return null;
        }

        List<PluginModel> pluginModelList = new ArrayList<>();
        for (PluginInfoBean pluginInfoBean : pluginInfoBeans) {
            pluginModelList.add(BeanConverter.beanToPlugin(pluginInfoBean));
        }
        // Ascending order puts the lowest version at index 0 and the highest at the end, which
        // getHighestPlugins relies on.
        Collections.sort(pluginModelList, VERSION_COMPARATOR);
        // The list replaces any cached entry for this id and the same list object is returned, so
        // a later addToCache for this id also changes the list the caller holds.
        putCache(pluginId, pluginModelList);
        return pluginModelList;
    }

    private static void putCache(String pluginId, List<PluginModel> pluginModelList) {
        synchronized (pluginCache) {
            pluginCache.put(pluginId, pluginModelList);
        }
    }

    /**
     * Only an already cached list for the model's app id is updated; an uncached id is skipped and
     * will be read from the table by the next getSortedPlugins. The list is re-sorted after the
     * append to stay ascending.
     */
    private static void addToCache(PluginModel pluginModel) {
        synchronized (pluginCache) {
            List<PluginModel> models = pluginCache.get(pluginModel.getAppId());
            if (models != null) {
                models.add(pluginModel);
                Collections.sort(models, VERSION_COMPARATOR);
            }
        }
    }

    public void deletePluginModel(@NonNull String pluginId, @NonNull String version) {
        synchronized (pluginCache) {
            // Dropping the whole cached list first makes the next read reload this plugin from the
            // table.
            pluginCache.remove(pluginId);
        }
        try {
            DeleteBuilder dao = getDao().deleteBuilder();
            Where builder = dao.where();
            builder.eq("app_id", pluginId);
            builder.and();
            builder.eq("version", version);
            // Removes rows matching both app_id and version; count is 0 when none matched.
            int count = dao.delete();
            RVLogger.d(TAG, "deleteAppInfo " + pluginId + " " + version + " count: " + count);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    public void deleteDevPluginModel(@NonNull String pluginId) {
        synchronized (pluginCache) {
            pluginCache.remove(pluginId);
        }
        try {
            DeleteBuilder dao = getDao().deleteBuilder();
            Where builder = dao.where();
            builder.eq("app_id", pluginId);
            builder.and();
            AppInfoScene scene = AppInfoScene.DEBUG;
            // Removes every DEBUG-scene row for the plugin whatever its version.
            builder.eq("scene", scene.toString());
            // 删除旧的debug plugin
            int count = dao.delete();
            RVLogger.d(TAG, "deletePlugin " + pluginId + " "  + scene + " count: " + count);
        } catch (Exception e) {
            DBUtils.logDbError("deletePlugin", e);
        }
    }

    public void savePluginModelList(final Collection<PluginModel> models) {
        if (null == models || models.isEmpty()) {
            return;
        }
        RVLogger.d(TAG, "savePluginModelList size: " + models.size());
        try {
            Dao dao = getDao();
            try {

                // The callable runs as one batch on the DAO; savePluginModel catches its own
                // SQLException, so a failing model is logged and the remaining models are still
                // saved.
                dao.callBatchTasks(
                    new Callable<Object>() {

                        @Override
                        public Object call() {

                            for (PluginModel item : models) {
                                savePluginModel(item);
                            }
                            return null;
                        }
                    }

                );

            } catch (Exception e) {
                RVLogger.e(TAG, "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        }
    }

    public static PluginStorage getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed it from creating two instances.
        if (instance == null) {
            synchronized (PluginStorage.class) {
                if (instance == null) {

                    instance = new PluginStorage();
                }
            }
        }
        return instance;
    }

    private void savePluginModel(PluginModel pluginModel) {
        // Models missing an app id, version or package URL are skipped without any log.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getAppId())
                || TextUtils.isEmpty(pluginModel.getVersion()) || TextUtils.isEmpty(pluginModel.getPackageUrl())) {

            return;
        }
        // 开启debug时，默认为DEBUG时，删除旧的
        if (TextUtils.equals(pluginModel.getPluginScene(), AppInfoScene.DEBUG.name())) {
            deleteDevPluginModel(pluginModel.getAppId());
        }
        addToCache(pluginModel);
        try {
            boolean useUpdate = false;
            int count = 0;
            PluginInfoBean pluginInfoBean = null;
            
            Dao dao = getDao();
            
            QueryBuilder builder = dao.queryBuilder();
            // Looks up a row for the same user, app id and version, so saving a version that is
            // already stored updates that row instead of adding a second one.
            Where where = DBUtils.buildWhereWithUserId(builder);
            where.eq("app_id", pluginModel.getAppId());
            where.and();
            where.eq("version", pluginModel.getVersion());
            pluginInfoBean = (PluginInfoBean) builder.queryForFirst();
            // With an existing row, the bean converted from it and the model is written with
            // update; otherwise a bean converted from null and the model is inserted with create.
            if (pluginInfoBean != null) {
                useUpdate = true;
                count = dao.update(BeanConverter.pluginToBean(pluginInfoBean, pluginModel));
            } else {
                pluginInfoBean = BeanConverter.pluginToBean(pluginInfoBean, pluginModel);
                count = dao.create(pluginInfoBean);
            }
            RVLogger.d(TAG, "savePluginModel " + pluginInfoBean + " affected: " + count + " useUpdate: " + useUpdate);
        } catch (SQLException e) {
            // Failures are only logged; the caller gets no sign that the save did not happen.
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * Orders by RVResourceUtils.compareVersion on the two version strings; every sort in this
     * class uses it.
     */
    private static final Comparator<PluginModel> VERSION_COMPARATOR = new Comparator<PluginModel>() {

        @Override
        public final int compare(PluginModel a, PluginModel b) {
            return RVResourceUtils.compareVersion(a.getVersion(), b.getVersion());
        }

    };

}
