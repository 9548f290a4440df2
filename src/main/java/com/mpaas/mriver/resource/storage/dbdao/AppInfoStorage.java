/*
 * Stores and retrieves mini-app metadata (AppModel) in an ORMLite table of AppInfoBean rows, with
 * a small in-memory cache in front. Reads build a WHERE clause from an AppInfoQuery through
 * buildQueryBuilder, convert the matching rows with BeanConverter, and pick exact, highest or
 * wildcard-matched versions by sorting with RVResourceUtils.compareVersion. getAppInfo checks the
 * cache first, then the database, then the preset apps, and a preset hit is written back through
 * saveAppInfo. saveAppInfo prunes older versions so that each app and scene keeps a bounded pool,
 * upserts the row, and forwards plugin and config data to PluginStorage and TaConfigManager.
 * Deletes and updates clear the app's cache entry, and apps marked as protected are kept out of
 * deletion.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.StatementBuilder;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.config.ResourceConfigs;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.config.TaConfigManager;
import com.mpaas.mriver.resource.biz.proxy.MriverTemplateConfigProxy;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class AppInfoStorage {

    /**
     * Created once, lazily, by getInstance; all callers share this object.
     */
    private static AppInfoStorage instance = null;
    /**
     * The DAO is fetched from DBUtils' helper on first use and reused by every static and instance
     * method.
     */
    private static Dao dao = null;
    /**
     * Keyed by app id and holding at most 20 apps. Each value is a synchronized list of
     * ONLINE-scene AppModels for that app, which putCache keeps sorted with AppModel.COMPARATOR.
     */
    private static final LruCache<String, List<AppModel>> cache = new LruCache<>(20);

    /**
     * App ids added by protectApp. deleteAllAppInfo always skips them, and deleteAppInfo skips
     * them unless ignoreProtect is true.
     */
    private final Set<String> protectedAppIds = Collections.synchronizedSet(new HashSet<String>());

    @NonNull
    private synchronized static Dao getDao() throws SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(AppInfoBean.class);
        }
        return dao;
    }

    @Nullable
    private static AppModel loadAppInfo(AppInfoQuery query) {
        AppModel appModel = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            // 1. build query
            Where wb = buildQueryBuilder(qb, query);
            // buildQueryBuilder never filters on version, so the version condition has to be
            // appended here.
            wb.and();
            wb.eq("version", query.getVersion());

            final AppInfoBean ret  = (AppInfoBean) wb.queryForFirst();
            if (ret != null) {
                appModel = BeanConverter.beanToInfo(ret);
            }
        } catch (Throwable e) {
            // A database error is only logged and yields null, so getAppInfo treats it like a miss
            // and may fall back to a preset app.
            DBUtils.logDbError("getAppInfo", e);
        }
        return appModel;
    }

    /**
     * Loads every row of the app for the current user and scene, sorts them with compareVersion,
     * and converts only the last one, the highest version. It returns null on a database error or
     * when nothing matches.
     */
    private AppModel queryHighestAppInfo(AppInfoQuery query) {
        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();

            // 1. build query
            Where wb = buildQueryBuilder(qb, query);
            beans = wb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getHighestAppInfo", e);
        }

        if (beans == null) {
            return null;
        }

        if (RVKernelUtils.isDebug()) {
            for (AppInfoBean bean : beans) {
                RVLogger.d("MRV.AriverRes:Dao", "getHighestAppInfo, item: " + bean);
            }
        }

        // The sort is ascending under compareVersion, so the highest version ends up last. For
        // example, 1.0.2, 1.0.10 and 1.0.9 end in 1.0.10 if compareVersion compares numeric parts.
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appDBBean, AppInfoBean appDBBean2) {
                return RVResourceUtils.compareVersion(appDBBean.getVersion(), appDBBean2.getVersion());
            }
        });

        if (beans.size() == 0) {
            return null;
        }

        return BeanConverter.beanToInfo(beans.get(beans.size() - 1));
    }

    /**
     * Wildcard lookup: it returns the highest stored version that starts with the text before the
     * "*", or null.
     */
    private AppModel queryMatchingHighestAppInfo(AppInfoQuery query) {
        // getAppInfo only calls this when the version contains "*", so index is never negative,
        // and a one-character version can only be "*" itself.
        int index = query.getVersion().indexOf("*");
        if (query.getVersion().length() == 1) {
            // "*" 这种情况，直接取最高版本即可
            return queryHighestAppInfo(query);
        }

        // Drops the "*" but keeps the character before it. For example, "1.2.*" has the star at index 4,
        // so the prefix is "1.2.".
        String prefix = query.getVersion().substring(0, index);
        List<AppInfoBean> matchBeans = new ArrayList<>();

        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();

            // 1. build query
            Where wb = buildQueryBuilder(qb, query);
            beans = wb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getMatchHighestApp", e);
        }

        if (beans == null) {
            return null;
        }

        // 2. scan all beans, and match with prefix
        for (AppInfoBean bean : beans) {
            // The match is a plain string prefix test. "1.*" gives the prefix "1.", which matches
            // "1.5" and "1.10" but not "10.0". Stored versions that are null or that themselves
            // contain "*" are skipped.
            if (bean.getVersion() != null && !bean.getVersion().contains("*") && bean.getVersion().startsWith(prefix)) {
                matchBeans.add(bean);
            }
        }

        // Only the prefix-matched rows are sorted, so the last element is the highest match.
        Collections.sort(matchBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appDBBean, AppInfoBean appDBBean2) {
                return RVResourceUtils.compareVersion(appDBBean.getVersion(), appDBBean2.getVersion());
            }
        });

        if (matchBeans.size() == 0) {
            return null;
        }

        return BeanConverter.beanToInfo(matchBeans.get(matchBeans.size() - 1));
    }

    /**
     * Double-checked locking on the class creates a single instance even when the first calls
     * race.
     */
    public static AppInfoStorage getInstance() {
        if (instance == null) {
            synchronized (AppInfoStorage.class) {
                if (instance == null) {
                    instance = new AppInfoStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the whole in-memory cache; database rows are untouched.
     */
    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Drops one app's cached version list so that the next getAppInfo reads the database again.
     */
    public void clearCache(String appId) {
        cache.remove(appId);
    }

    /**
     * Delete all versions of AppInfo for specific appId.
     */
    public void deleteAllAppInfo(@NonNull String appId) {
        // Protection is checked before anything else, so a protected app keeps both its rows and
        // its cache entry.
        if (protectedAppIds.contains(appId)) {
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInfo " + appId + " but in protect list!");
            return;
        }

        // The cache entry is removed before the delete runs, so it is gone even if the delete
        // throws.
        clearCache(appId);
        try {
            final DeleteBuilder db = getDao().deleteBuilder();
            final Where wb = db.where();
            // Only app_id is matched, with no user id condition, so rows of this app stored under
            // any user are deleted.
            wb.eq("app_id", appId);
            final int ret = db.delete();

            RVLogger.d("MRV.AriverRes:Dao", "deleteAllAppInfo " + appId + " deleted: " + ret);
        } catch (Throwable e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Delete AppInfo for specific appId+version.
     */
    public void deleteAppInfo(@NonNull String appId, @NonNull String version, boolean ignoreProtect) {
        // With ignoreProtect set to true, the protection list is bypassed.
        if (protectedAppIds.contains(appId) && !ignoreProtect) {
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInfo " + appId + " but in protect list!");
            return;
        }

        clearCache(appId);
        try {
            final DeleteBuilder db = getDao().deleteBuilder();
            final Where wb = db.where();
            wb.eq("app_id", appId);
            wb.and();
            // The delete matches app id and exact version for all users and scenes, and it does
            // not check whether that version is installed.
            wb.eq("version", version);

            final int ret = db.delete();
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInfo " + appId + " " + version + " count: " + ret);
        } catch (Throwable e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Delete AppInfo for specific appId+version.
     */
    public void deleteAppInfo(@NonNull String appId, @NonNull String version) {
        // Respects the protection list; saveAppInfo's pool pruning goes through this overload.
        deleteAppInfo(appId, version, false);
    }

    /**
     * Returns every app row visible to the current user, grouped by app id, with each list in
     * ascending version order. It returns null when the query fails.
     */
    public Map<String, List<AppModel>> getAllApp() {
        final List<AppInfoBean> beans;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            DBUtils.handleQueryUserId(qb);
            beans = qb.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
            return null;
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
            return null;
        }

        if (beans == null) {
            return null;
        }

        // Sorting the whole list before grouping is what makes each per-app list come out
        // ascending, because rows are appended in sorted order.
        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appDBBean, AppInfoBean appDBBean2) {
                return RVResourceUtils.compareVersion(appDBBean.getVersion(), appDBBean2.getVersion());
            }
        });

        Map<String,List<AppModel>> appsInfo = new HashMap<>();
        for(AppInfoBean bean : beans){
            // The first row of an app creates its list; later rows append to the same list object,
            // so the put here stores the same list again.
            if(appsInfo.get(bean.getApp_id()) != null){
                List<AppModel> appModels = appsInfo.get(bean.getApp_id());
                appModels.add(BeanConverter.beanToInfo(bean));
                appsInfo.put(bean.getApp_id(),appModels);
            }else{
                List<AppModel> appModels = new ArrayList<>();
                appModels.add(BeanConverter.beanToInfo(bean));
                appsInfo.put(bean.getApp_id(),appModels);
            }
        }
        return appsInfo;
    }

    /**
     * Rows of one app for the current user, all scenes, in the order the database returns them (no
     * version sort). It returns null on any error.
     */
    public List<AppModel> getAllApp(String appId) {
        final List<AppInfoBean> beans;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            Where wb = DBUtils.buildWhereWithUserId(qb);
            wb.eq("app_id", appId);
            beans = qb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllApp", e);
            return null;
        }

        if (beans == null) {
            return null;
        }

        List<AppModel> apps = new ArrayList<>();
        for (AppInfoBean appInfoBean : beans) {
            apps.add(BeanConverter.beanToInfo(appInfoBean));
        }
        return apps;
    }

    /**
     * Same rows as getAllApp(appId) but sorted ascending by version. It returns null for an empty
     * or null app id or on a database error.
     */
    public List<AppModel> getAllAppInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        final List<AppInfoBean> beans;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            DBUtils.buildWhereWithUserId(qb).eq("app_id", appId);
            beans = qb.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
            return null;
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
            return null;
        }

        if (beans == null) {
            return null;
        }

        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appDBBean, AppInfoBean appDBBean2) {
                return RVResourceUtils.compareVersion(appDBBean.getVersion(), appDBBean2.getVersion());
            }
        });

        List<AppModel> results = new ArrayList<>();
        for (AppInfoBean bean : beans) {
            results.add(BeanConverter.beanToInfo(bean));
        }
        return results;
    }

    /**
     * One pass over all rows for the user keeps, per app id, the model with the highest version;
     * rows of every scene take part. Rows with a null app id are skipped. It returns null when the
     * query fails.
     */
    public Map<String, AppModel> getAllHighestAppInfo() {
        long time = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            DBUtils.handleQueryUserId(qb);
            beans = qb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppInfo", e);
        }

        if (beans == null) {
            return null;
        }

        Map<String, AppModel> result = new HashMap<>();
        for (AppInfoBean bean : beans) {
            if (bean.getApp_id() != null) {
                if (result.containsKey(bean.getApp_id())) {
                    AppModel appInfoModel = result.get(bean.getApp_id());
                    // The current entry is replaced only when the new row compares strictly
                    // higher, so with equal versions the row read first stays.
                    if (appInfoModel != null && RVResourceUtils.compareVersion(bean.getVersion(), appInfoModel.getAppInfoModel().getVersion()) > 0) {
                        result.put(bean.getApp_id(), BeanConverter.beanToInfo(bean));
                    }
                } else {
                    result.put(bean.getApp_id(), BeanConverter.beanToInfo(bean));
                }
            }
        }

        long cost = System.currentTimeMillis() - time;
        RVLogger.d("MRV.AriverRes:Dao", "getAllHighestAppInfo cost:" + cost);
        return result;
    }

    @NonNull
    public List<String> getAllHighestAppInfoWithTemplateId(String templateAppId, @Nullable String packageUrl) {
        if (TextUtils.isEmpty(templateAppId)) {
            return Collections.emptyList();
        }

        long time = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            Where wb = DBUtils.buildWhereWithUserId(qb);
            wb.eq("template_app_id", templateAppId);
            beans = wb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppInfo", e);
        }

        if (beans == null) {
            RVLogger.d("MRV.AriverRes:Dao",
                    "getAllHighestAppInfoWithTemplateId " + templateAppId + " but got empty! cost:"
                    + (System.currentTimeMillis() - time));
            return Collections.emptyList();
        }

        List<String> expiredTemplateAppIdList = new ArrayList<>();
        for(AppInfoBean appInfo : beans) {
            // A null, empty or "*" packageUrl selects every row of the template. Otherwise only
            // rows whose package_url equals it, ignoring case, are kept. An app with several
            // matching versions appears once per row.
            if ("*".equalsIgnoreCase(packageUrl) || TextUtils.isEmpty(packageUrl)) {
                RVLogger.d("MRV.AriverRes:Dao","expiredTemplateAppIdList add appid " + appInfo.getApp_id());
                expiredTemplateAppIdList.add(appInfo.getApp_id());
            } else if (appInfo.getPackage_url().equalsIgnoreCase(packageUrl)) {
                RVLogger.d("MRV.AriverRes:Dao", "expiredTemplateAppIdList add appid " + appInfo.getApp_id());
                expiredTemplateAppIdList.add(appInfo.getApp_id());
            }
        }

        long cost = System.currentTimeMillis() - time;
        RVLogger.d("MRV.AriverRes:Dao",
                "getAllHighestAppInfoWithTemplateId " + templateAppId + " size: " + expiredTemplateAppIdList.size() + " cost:"
                + cost);
        return expiredTemplateAppIdList;
    }

    /**
     * Per app id, the highest version string among the user's ONLINE-scene rows, using the same
     * strictly-greater replacement as getAllHighestAppInfo. It returns null if the query fails.
     */
    public Map<String, String> getAllHighestAppVersion() {
        long time = System.currentTimeMillis();
        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            Where wb = DBUtils.buildWhereWithUserId(qb);
            wb.eq("scene", AppInfoScene.ONLINE.name());
            beans = qb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppVersion", e);
        }

        if (beans == null) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        for (AppInfoBean bean : beans) {
            if (bean.getApp_id() != null) {
                if (result.containsKey(bean.getApp_id())) {
                    String ver = result.get(bean.getApp_id());
                    if (RVResourceUtils.compareVersion(bean.getVersion(), ver) > 0) {
                        result.put(bean.getApp_id(), bean.getVersion());
                    }
                } else {
                    result.put(bean.getApp_id(), bean.getVersion());
                }
            }
        }

        long cost = System.currentTimeMillis() - time;
        RVLogger.d("MRV.AriverRes:Dao", "getAllHighestAppVersion cost:" + cost);
        return result;
    }

    /**
     * Same highest-version-per-app reduction, restricted to rows whose local_report column equals
     * 1 instead of to a scene.
     */
    public Map<String, String> getAllHighestLocalReportAppVersion() {
        long time = System.currentTimeMillis();

        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();
            Where wb = DBUtils.buildWhereWithUserId(qb);
            wb.eq("local_report", 1);
            beans = qb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestLocalReportAppVersion", e);
        }

        if (beans == null) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        for (AppInfoBean bean : beans) {
            if (bean.getApp_id() != null) {
                if (result.containsKey(bean.getApp_id())) {
                    String ver = result.get(bean.getApp_id());
                    if (RVResourceUtils.compareVersion(bean.getVersion(), ver) > 0) {
                        result.put(bean.getApp_id(), bean.getVersion());
                    }
                } else {
                    result.put(bean.getApp_id(), bean.getVersion());
                }
            }
        }

        long cost = System.currentTimeMillis() - time;
        RVLogger.d("MRV.AriverRes:Dao", "getAllHighestLocalReportAppVersion cost:" + cost);
        return result;
    }

    public AppModel getAppInfo(AppInfoQuery query) {
        return getAppInfo(query, true);
    }

    /**
     * Lookup order is cache, then database, then, if needFallback is true, the preset apps. Only
     * the database path is wrapped in a trace section, so the early cache return has no section to
     * close.
     */
    public AppModel getAppInfo(AppInfoQuery query, boolean needFallback) {
        RVLogger.d("MRV.AriverRes:Dao", "getAppInfo for query: " + query);

        AppModel fromCache = null;
        // Only ONLINE queries read the cache, matching putCache, which stores nothing else.
        if (!query.isDisableCache() && query.isOnlineScene()){
            fromCache = getCache(query);
        }

        if (fromCache != null) {
            RVLogger.debug("MRV.AriverRes:Dao", query + " getAppInfo hit cache!");
            return fromCache;
        }

        RVTraceUtils.traceBeginSection("NXAppInfoStorage_getAppInfo_" + query.getAppId());

        AppModel appModel;
        // A highest-version query ignores the version. A version containing "*" goes to the prefix
        // search. Any other version must match exactly.
        if(query.forHighestVersion()){
            appModel = queryHighestAppInfo(query);
        } else {
            if(query.getVersion().contains("*")) {
                appModel =  queryMatchingHighestAppInfo(query);
            } else {
                appModel =  loadAppInfo(query);
            }
        }

        // putCache ignores null results and non-ONLINE models, so a miss or an offline scene
        // leaves the cache unchanged.
        putCache(appModel);

        AppModel result = appModel;
        // The preset fallback is not cached here, but getPresetAppInfo saves the preset into the
        // database, so the next lookup finds it there.
        if (appModel == null && needFallback) {
            result = getPresetAppInfo(query);
        }

        RVTraceUtils.traceEndSection("NXAppInfoStorage_getAppInfo_" + query.getAppId());
        return result;
    }

    /**
     * Answers only from the cached list of the query's app. It returns null for a null query or
     * app id, an uncached app, or a query that asks for neither a specific nor the highest
     * version.
     */
    public AppModel getCache(AppInfoQuery query){
        if (query == null || query.getAppId() == null) {
            return null;
        }

        List<AppModel> appInfos = cache.get(query.getAppId());
        if (appInfos != null && appInfos.size() > 0) {
            if(query.forSpecificVersion()){
                // The scan is done while holding the list's own lock so that a concurrent putCache
                // cannot change it midway.
                synchronized (appInfos){
                    for(AppModel appModel : appInfos){
                        if (TextUtils.equals(appModel.getAppVersion(), query.getVersion())) {
                            return appModel;
                        }
                    }
                }
            }else if(query.forHighestVersion()){
                // The list is kept sorted by putCache, so the last element stands for the highest
                // version; this read does not take the list lock.
                return appInfos.get(appInfos.size() - 1);
            }
        }
        return null;
    }

    /**
     * Versions of one app in one scene for the current user, in ascending compareVersion order. It
     * returns null both on a database error and when there are none, which saveAppInfo treats as
     * nothing to prune.
     */
    public List<String> getSortedAppVersions(String appId, AppInfoScene scene) {
        List<AppInfoBean> beans = null;
        try {
            final QueryBuilder qb = getDao().queryBuilder();

            // 1. build query
            Where wb = buildQueryBuilder(qb, AppInfoQuery.make(appId).scene(scene));
            beans = wb.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getSortedAppVersions", e);
        }

        if (beans == null) {
            return null;
        }

        Collections.sort(beans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appDBBean, AppInfoBean appDBBean2) {
                return RVResourceUtils.compareVersion(appDBBean.getVersion(), appDBBean2.getVersion());
            }
        });

        if (beans.size() == 0) {
            return null;
        }

        List<String> versions = new ArrayList<>();
        for (AppInfoBean appInfoBean : beans) {
            versions.add(appInfoBean.getVersion());
        }
        return versions;
    }

    /**
     * Protection lasts until unProtectApp and only affects the delete methods in this class.
     */
    public void protectApp(String appId) {
        synchronized (protectedAppIds) {
            protectedAppIds.add(appId);
        }
    }

    /**
     * Replaces any existing entry of the same version. Exceptions are logged
     * and otherwise ignored.
     */
    public void putCache(AppModel appModel){
        if (appModel == null) {
            return;
        }

        // Models whose extendInfos scene is not ONLINE, compared ignoring case, are not cached,
        // which keeps cached lists limited to the scene getAppInfo reads from the cache.
        String scene = JSONUtils.getString(appModel.getExtendInfos(), "scene");
        if (!scene.equalsIgnoreCase(AppInfoScene.ONLINE.name())) {
            RVLogger.d("MRV.AriverRes:Dao", "AppModel " + appModel.getAppId() + "_"
                    + appModel.getAppVersion() + "_" + scene + " not ONLINE version, not cache!");
            return;
        }

        try {
            List<AppModel> appInfos = cache.get(appModel.getAppId());
            // The second lookup under the cache lock stops two threads from both creating and
            // putting a list for the same app, where one thread's additions would be lost.
            if(appInfos == null){
                synchronized (cache){
                    appInfos = cache.get(appModel.getAppId());
                    if(appInfos == null){
                        appInfos = Collections.synchronizedList(new ArrayList<AppModel>());
                        cache.put(appModel.getAppId(), appInfos);
                    }
                }
            }
            // Locking on the list itself is the same lock getCache uses during its scan.
            synchronized (cache.get(appModel.getAppId())){
                // Iterating backwards keeps the remaining indices valid while removing, and it
                // clears every entry with the same version, so each version appears at most once
                // after the add.
                for (int i = appInfos.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(appInfos.get(i).getAppVersion(), appModel.getAppVersion())) {
                        appInfos.remove(i);
                    }
                }
                appInfos.add(appModel);
                // The sort keeps the list ordered so that getCache can take the last element as
                // the highest version.
                if(appInfos.size() > 1){
                    Collections.sort(appInfos, AppModel.COMPARATOR);
                }
            }
        } catch (Throwable e) {
            RVLogger.e("MRV.AriverRes:Dao", "putCache exception (no effect)!", e);
        }
    }

    /**
     * Only ONLINE queries may use presets. A preset matches when the query wants the highest
     * version or names exactly the preset's version.
     */
    private static AppModel getPresetAppInfo(AppInfoQuery query) {
        if (query == null || !query.isOnlineScene()) {
            return null;
        }

        Map<String, AppModel> allPresetApps = RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos();
        if (allPresetApps != null) {
            AppModel appModel = allPresetApps.get(query.getAppId());
            if (appModel != null &&
                    (query.forHighestVersion() || TextUtils.equals(query.getVersion(), appModel.getAppVersion()))) {
                RVLogger.d("MRV.AriverRes:Dao", "onAppInfoMiss hit preset AppModel: " + query.getAppId());
                // The hit is saved with preset set to false, so it goes through the normal pool
                // pruning and cache refresh before it becomes a database row.
                AppInfoStorage.getInstance().saveAppInfo(appModel, false);
                return appModel;
            }
        }
        return null;
    }

    /**
     * Saves each model through saveAppInfo inside one DAO batch. Errors while the batch runs are
     * logged and end the batch early; a null or empty collection does nothing.
     */
    public void saveAppInfoList(final Collection<AppModel> appInfos, final boolean preset) {
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }

        try {
            RVTraceUtils.traceBeginSection("NXAppInfoStorage_saveAppInfoList");
            final Dao dao = getDao();
            try {
                // callBatchTasks runs the callable as a batch on the DAO, so the many inserts and
                // updates made by saveAppInfo are grouped instead of each being committed alone.
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() {
                        for (AppModel appModel : appInfos) {
                            saveAppInfo(appModel, preset);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                RVLogger.e("MRV.AriverRes:Dao", "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        } finally {
            RVTraceUtils.traceEndSection("NXAppInfoStorage_saveAppInfoList");
        }
    }

    /**
     * Upserts one AppModel for the current user by app id and version. When preset is false, it
     * first refreshes any cached list for the app and prunes older versions of the same scene.
     * Afterwards it saves the model's plugins and direct configs. All failures are logged, never
     * thrown.
     */
    public void saveAppInfo(AppModel appModel, boolean preset) {
        if (appModel == null) {
            return;
        }

        MriverTemplateConfigProxy configProxy = RVProxy.get(MriverTemplateConfigProxy.class);
        if (InternalUtils.supportTemplateIntegrated() && configProxy != null) {
            configProxy.setTemplateConfigModel(appModel);
        }

        String newAppScene = AppInfoScene.ONLINE.name();
        // 0. check appInfo pool, trigger existing appInfos deletion
        if (!preset) {
            // The cache is only refreshed for apps that already have a cached list; saving does
            // not create a cache entry.
            if (cache.get(appModel.getAppId()) != null) {
                putCache(appModel);
            }

            // The scene defaults to ONLINE when extendInfos has none, and it decides both which
            // version pool is pruned and the plugins' scene below.
            newAppScene = JSONUtils.getString(appModel.getExtendInfos(), "scene", AppInfoScene.ONLINE.name());
            List<String> versionList = getSortedAppVersions(appModel.getAppId(), MRResourceUtil.parseScene(newAppScene));
            if (versionList != null) {
                // appPoolLimit, by default 3, is the number of ONLINE versions kept per app. Any
                // other scene keeps just one.
                String poolLimitConfig = ResourceConfigs.get("appPoolLimit", "3");
                int poolLimit = TypeUtils.parseInt(poolLimitConfig);;

                if (!AppInfoScene.ONLINE.name().equalsIgnoreCase(newAppScene)) {
                    poolLimit = 1;
                }

                // The +1 leaves room for the version being saved. For example, with 3 stored
                // ONLINE versions and a limit of 3, one is deleted; with 2 stored versions, 2 - 3
                // + 1 = 0, so none are.
                int needDeleteCount = versionList.size() - poolLimit + 1;

                if (needDeleteCount > 0) {
                    RVLogger.d("MRV.AriverRes:Dao", "needDeleteCount > 0, getSortedAppVersions " + versionList + " poolLimit: " + poolLimitConfig);

                    // if this version was installed, do not delete!
                    int deletedCount = 0;
                    // Versions are taken in ascending order, so the lowest ones are deleted first,
                    // but the version found installed for this app is passed over.
                    String installedVersion = AppStatusStorage.getInstance().findInstallAppVersion(appModel.getAppId());

                    for (String version : versionList) {
                        boolean canDelete = installedVersion == null || !TextUtils.equals(version, installedVersion);
                        if(canDelete){
                            // The count goes up for every delete attempted, so a protected app,
                            // which deleteAppInfo skips, still stops the loop after
                            // needDeleteCount tries.
                            deletedCount++;
                            deleteAppInfo(appModel.getAppId(), version);
                            if(deletedCount >= needDeleteCount){
                                break;
                            }
                        }else{
                            RVLogger.d("MRV.AriverRes:Dao", "not delete installed version for " + appModel.getAppId());
                        }
                    }
                }
            }
        }

        // 1. query exist beanM
        try {
            boolean updated = false;
            int affectedRows;

            final Dao dao = getDao();
            final QueryBuilder queryBuilder = dao.queryBuilder();
            // The existing row is looked up by user, app id and version only, so a saved model
            // replaces that version's row whatever its scene was.
            Where wb = DBUtils.buildWhereWithUserId(queryBuilder);
            wb.eq("app_id", appModel.getAppId());
            wb.and();
            wb.eq("version", appModel.getAppVersion());

            AppInfoBean beanM = (AppInfoBean)queryBuilder.queryForFirst();
            if (beanM != null) {
                // infoToBean merges the model into the loaded bean. The row is then read back so
                // that the cache gets exactly what the database now holds.
                affectedRows = dao.update(BeanConverter.infoToBean(beanM, appModel));
                if (affectedRows > 0) {
                    beanM = (AppInfoBean)queryBuilder.queryForFirst();
                    AppModel updatedBeanInfo = BeanConverter.beanToInfo(beanM);
                    if (cache.get(updatedBeanInfo.getAppId()) != null) {
                        putCache(updatedBeanInfo);
                    }
                }
                updated = true;
            } else {
                beanM = BeanConverter.infoToBean(null, appModel);
                // No row for this user, app id and version yet, so a new bean is built from the
                // model alone and inserted.
                affectedRows = dao.create(beanM);
            }

            // debug database operations:
            String info = "saveAppInfo (preset=" + preset + ") " + beanM + " affected: " + affectedRows + " useUpdate: " + updated;
            RVLogger.d("MRV.AriverRes:Dao", RVKernelUtils.isDebug() ?
                    info + " from stack: " + Log.getStackTraceString(new Throwable("Ignore")) : info);

            if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
                // 2. parse appModel's plugin model list.
                List<PluginModel> pluginModels = appModel.getAppInfoModel().getPlugins();
                // A plugin host is an app whose plugin list holds exactly one plugin with the
                // app's own id. Only then do the plugins take the app's scene; in every other case
                // they are saved as ONLINE.
                boolean isPluginHost = pluginModels.size() == 1 && TextUtils.equals(appModel.getAppId(), pluginModels.get(0).getAppId());
                RVLogger.d("MRV.AriverRes:Dao", "need save Plugins : isPluginHost = " + isPluginHost);
                // need decide plugin_scene
                if (!isPluginHost) {
                    newAppScene = AppInfoScene.ONLINE.name();
                }
                for (PluginModel pluginModel: pluginModels) {
                    pluginModel.setPluginScene(newAppScene);
                }

                // 3. save plugin models.
                PluginStorage.getInstance().savePluginModelList(pluginModels);
            }

            TaConfigManager.getInstance();
            TaConfigManager.saveAppDirectConfigs(appModel);
        } catch (Throwable e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    public void unProtectApp(String appId) {
        synchronized (protectedAppIds) {
            protectedAppIds.remove(appId);
        }
    }

    /**
     * Sets one column to a value on every row that matches buildQueryBuilder for the query, then
     * clears the app's cache entry. Errors are logged and the cache stays as it was.
     */
    public void updateAppInfo(AppInfoQuery query, String field, Object value) {
        long time = System.currentTimeMillis();

        try {
            final Dao dao = getDao();
            UpdateBuilder ub = dao.updateBuilder();
            ub.updateColumnValue(field, value);
            // buildQueryBuilder adds no version condition, so every version of the app for the
            // current user in the query's scene, or in all scenes for a specific-version query,
            // gets the new value.
            buildQueryBuilder(ub, query);
            final int affected = ub.update();
            RVLogger.d("MRV.AriverRes:Dao", "update column " + field + " to value: " + value + " query: " + query + " affected: " + affected + " cost: " + (System.currentTimeMillis() - time));

            // The cache is cleared after the update rather than patched, so the next getAppInfo
            // reloads the changed rows.
            clearCache(query.getAppId());
        } catch (Throwable e) {
            DBUtils.logDbError("updateAppInfo", e);
        }
    }

    /**
     * Puts the shared read conditions onto any ORMLite statement builder: the current user's rows,
     * the app id and, unless the query asks for a specific version, the scene. Callers add any
     * version condition themselves.
     */
    private static <T, ID> Where buildQueryBuilder(StatementBuilder sb, AppInfoQuery query) throws SQLException {
        Where wb = sb.where();

        // match special mpaasUserId
        wb.in(DBUtils.USER_ID_COLUMN_NAME, MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId());
        wb.and();
        wb.eq("app_id", query.getAppId());

        // Specific-version queries ignore the scene, so an exact version is found in whatever
        // scene it was saved.
        if (!query.forSpecificVersion()) {
            wb.and();
            wb.eq("scene", query.getScene().toString());
        }
        return wb;
    }
}
