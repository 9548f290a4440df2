/*
 * Keeps one install record per app (app id, installed version, install path and package type) in a
 * database table through a cached ORMLite Dao for AppStatusBean. It also keeps a separate per-app
 * update time in the KVStorageProxy key-value store. The Dao is created lazily on first use and
 * shared by every caller of the singleton. Each database method catches its own exceptions, logs
 * them through DBUtils.logDbError, and then returns null, returns early or does nothing.
 * getInstalledApp reconciles the table by deleting rows for which the three-argument
 * getInstalledPath finds no path. clearStatus removes an app's rows and then resets its update
 * time to 0.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.j256.ormlite.dao.Dao;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;


@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class AppStatusStorage {
    private static final String TAG = "MRV.AriverRes:Dao";

    private static AppStatusStorage instance;

    /**
     * Shared by all methods. getDao sets it once and reuses it afterwards.
     */
    private static Dao dao;

    @NonNull
    private static synchronized Dao getDao() throws SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(AppStatusBean.class);
        }
        return dao;
    }

    /**
     * Lazy singleton with a double check, so the lock is taken only while the instance is still
     * null.
     */
    public static AppStatusStorage getInstance() {
        if (instance == null) {
            synchronized (AppStatusStorage.class) {
                if (instance == null) {
                    instance = new AppStatusStorage();
                }
            }
        }
        return instance;
    }

    /**
     * 创建或更新appInstal状态
     */
    public void createOrUpdateAppInstalled(String appId, String version, String installedPath, int installedPackageType) {
        // Both the app id and the version are required. A call missing either is ignored without
        // any log entry.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            return;
        }
        try {
            Dao dao = getDao();
            QueryBuilder builder = dao.queryBuilder();
            // The lookup is by appId alone, so installing another version of the same app
            // overwrites the existing row instead of adding a second one.
            builder.where().eq("appId", appId);
            AppStatusBean appInstalled = (AppStatusBean) builder.queryForFirst();
            if (appInstalled == null) {
                appInstalled = new AppStatusBean();
                appInstalled.setAppId(appId);
                appInstalled.setInstalledPath(installedPath);
                appInstalled.setInstalledVersion(version);
                // The timestamp is set only when the row is first created and is stored as a
                // string of epoch millis. It is separate from the key-value time that
                // getUpdateTime reads.
                appInstalled.setUpdateAppTime(System.currentTimeMillis() + "");
                appInstalled.setInstalledPackageType(installedPackageType);
            } else {
                appInstalled.setInstalledPath(installedPath);
                appInstalled.setInstalledVersion(version);
                appInstalled.setInstalledPackageType(installedPackageType);
            }
            // createOrUpdate inserts the bean if it is new and updates it otherwise. The
            // changed-row count is only logged.
            int affected = dao.createOrUpdate(appInstalled).getNumLinesChanged();
            RVLogger.d(TAG, "createOrUpdateAppInstalled affected: " + appId + " " + version + " " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("createOrUpdateAppInstalled", e);
        }
    }

    /**
     * 查询已安装应用
     */
    public Map<String, String> getInstalledApp() {
        // The result stays null if the query throws. The method then returns null, whereas an
        // empty table gives an empty map.
        List<AppStatusBean> installedApps = null;
        try {
            Dao dao = getDao();
            QueryBuilder builder = dao.queryBuilder();
            installedApps = builder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getInstalledApp", e);
        }
        if (installedApps == null) {
            return null;
        }
        Map<String, String> resMap = new HashMap<>();
        for (AppStatusBean appStatusBean : installedApps) {
            // A row counts as installed only if a path matches its own version and package type.
            // For example, row A with version 1.0 and path /x is added as A→1.0, while row B with
            // no matching path is deleted from the database and left out of the map. Deleting the
            // row does not change the in-memory list, so the loop continues normally.
            String filePath = getInstalledPath(appStatusBean.getAppId(), appStatusBean.getInstalledVersion(), appStatusBean.getInstalledPackageType());
            if (!TextUtils.isEmpty(filePath)){
                resMap.put(appStatusBean.getAppId(), appStatusBean.getInstalledVersion());
            }else{
                RVLogger.d(TAG, appStatusBean.getAppId()+" is not install delete form db");
                deleteAppInstall(appStatusBean.getAppId(), appStatusBean.getInstalledVersion());
            }
        }
        return resMap;
    }

    /**
     * 删除 appInstalled
     *
     * @param version 可以为空，为空时不按版本筛选
     */
    public void deleteAppInstall(String appId, String version) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao dao = getDao();
            Where builder = dao.queryBuilder().where();
            builder.eq("appId", appId);
            // An empty version leaves the filter on appId alone.
            if (!TextUtils.isEmpty(version)) {
                builder.and();
                builder.eq("version", version);
            }
            // Only the first matching row is deleted. Use clearStatus to delete every row for the
            // app.
            AppStatusBean appInstalled = (AppStatusBean) builder.queryForFirst();
            if (appInstalled != null) {
                dao.delete(appInstalled);
            }
            RVLogger.d(TAG, "deleteAppInstall: " + appId + " " + version);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
    }

    /**
     * 查找 version
     */
    public String findInstallAppVersion(String appId) {
        // Returns the installed version of the first row for the app, or null when there is no row
        // or the query fails.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao dao = getDao();
            Where where = dao.queryBuilder().where();
            where.eq("appId", appId);
            AppStatusBean appInstalled = (AppStatusBean) where.queryForFirst();
            if (appInstalled != null) {
                return appInstalled.getInstalledVersion();
            }
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    public void clearUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Writing 0 makes the next getUpdateTime call return 0 for this app.
        refreshUpdateTime(appId, 0);
    }

    public void clearStatus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao dao = getDao();
            // Unlike deleteAppInstall, this removes every row whose appId matches, in a single
            // statement.
            DeleteBuilder builder = dao.deleteBuilder();
            builder.where().eq("appId", appId);
            int affected = builder.delete();
            RVLogger.d(TAG, "clearStatus: " + appId + " affected: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
        // This sits outside the try block, so the update time is reset even when the database
        // delete failed.
        clearUpdateTime(appId);
    }


    /**
     * 查找 path
     */
    @Nullable
    public String getInstalledPath(String appId, String version, int installPackageType) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            // The trace section opened here is closed in the finally block on every exit path,
            // including the early null returns.
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_getInstalledPath_" + appId);

            Dao dao = getDao();
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("appId", appId);
            // An empty version or "*" matches any version. Otherwise the and(2) call joins the
            // appId and version clauses into a single clause.
            if (!TextUtils.isEmpty(version)&&!"*".equalsIgnoreCase(version)) {
                where.eq("version", version);
                where.and(2);
            }
            // A non-zero package type must match exactly. Type 0 also matches rows whose column is
            // NULL.
            if (installPackageType != 0) {
                RVLogger.d(TAG, "solo installpackage installedPackageType!=0");
                where.eq("installedPackageType", installPackageType);
                where.and(2);
            }else{
                // For type 0 and version 1.0 the final condition becomes appId = ? AND version =
                // 1.0 AND (installedPackageType = 0 OR installedPackageType IS NULL).
                RVLogger.d(TAG, "solo installpackage installedPackageType==0");
                where.eq("installedPackageType", installPackageType);
                where.isNull("installedPackageType");
                // the last two clauses are joined with OR
                where.or(2);
                where.and(2);
            }
            // Only the first matching row is used, and a row with no stored path yields null.
            AppStatusBean appInstalled = (AppStatusBean) where.queryForFirst();
            if (appInstalled == null) {
                return null;
            }
            return appInstalled.getInstalledPath();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        } finally {
            RVTraceUtils.traceEndSection("NXAppStatusStorage_getInstalledPath_" + appId);
        }
        return null;
    }

    /**
     * Applies no version or package-type filter and returns the path of the first row stored for
     * the app.
     */
    public String getInstalledPath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao dao = getDao();
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("appId", appId);
            AppStatusBean appInstalled = (AppStatusBean) where.queryForFirst();
            if (appInstalled == null) {
                return null;
            }
            return appInstalled.getInstalledPath();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    public long getUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return 0;
        }
        // The value is stored under the app id together with a fixed key name. refreshUpdateTime
        // writes it as a decimal string.
        String updateTime = RVProxy.get(KVStorageProxy.class).getString(appId, "APP_UPDATE_TIME_KEY");

        RVLogger.d(TAG, "getUpdateTime KVStorageProxy appId: " + appId + ", updateTime:" + (updateTime == null ? "" : updateTime));
        return TypeUtils.parseLong(updateTime);
    }

    public void refreshUpdateTime(String appId, long date) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The time is stored as a decimal string. For example, clearUpdateTime stores "0".
        RVProxy.get(KVStorageProxy.class).putString(appId, "APP_UPDATE_TIME_KEY", String.valueOf(date));
        RVLogger.d(TAG, "refreshUpdateTime appId: " + appId + ", updateTime:" + date);
    }
}
