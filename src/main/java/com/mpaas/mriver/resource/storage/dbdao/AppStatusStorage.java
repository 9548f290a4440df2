package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.j256.ormlite.dao.Dao;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t.b;
import t.g;
import t.n_2;

import v.d_2;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class AppStatusStorage {
    private static final String TAG = "MRV.AriverRes:Dao";

    private static AppStatusStorage instance;

    private static Dao dao;

    /**
     * Fetched once and cached for the class. The method is synchronized so racing first callers
     * share one Dao. If the helper throws, dao stays null and the next call tries again.
     */
    @NonNull
    private static synchronized Dao getDao() throws SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(AppStatusBean.class);
        }
        return dao;
    }

    /**
     * Lazily created singleton. The second null check inside the lock stops two racing threads
     * from each building an instance.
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
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            return;
        }
        try {
            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            g builder = dao.o();
            builder.i().e(appId, "appId");
            AppStatusBean appInstalled = (AppStatusBean) builder.n();
            if (appInstalled == null) {
                appInstalled = new AppStatusBean();
                appInstalled.setAppId(appId);
                appInstalled.setInstalledPath(installedPath);
                appInstalled.setInstalledVersion(version);
                appInstalled.setUpdateAppTime(System.currentTimeMillis() + "");
                appInstalled.setInstalledPackageType(installedPackageType);
            } else {
                appInstalled.setInstalledPath(installedPath);
                appInstalled.setInstalledVersion(version);
                appInstalled.setInstalledPackageType(installedPackageType);
            }
            int affected = dao.e(appInstalled).c;
            RVLogger.d(TAG, "createOrUpdateAppInstalled affected: " + appId + " " + version + " " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("createOrUpdateAppInstalled", e);
        }
    }

    /**
     * 查询已安装应用
     */
    public Map<String, String> getInstalledApp() {
        List<AppStatusBean> installedApps = null;
        try {
            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            g builder = dao.o();
            installedApps = builder.m();
        } catch (SQLException e) {
            DBUtils.logDbError("getInstalledApp", e);
        }
        if (installedApps == null) {
            return null;
        }
        Map<String, String> resMap = new HashMap<>();
        for (AppStatusBean appStatusBean : installedApps) {
            // Passes the row's own package type, so rows stored with type 0 go through the wider
            // OR match in getInstalledPath.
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
            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            n_2 builder = dao.o().i();
            builder.e(appId, "appId");
            if (!TextUtils.isEmpty(version)) {
                builder.b();
                builder.e(version, "version");
            }
            AppStatusBean appInstalled = (AppStatusBean) builder.l();
            if (appInstalled != null) {
                dao.f(appInstalled);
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
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            n_2 where = dao.o().i();
            where.e(appId, "appId");
            AppStatusBean appInstalled = (AppStatusBean) where.l();
            if (appInstalled != null) {
                return appInstalled.getInstalledVersion();
            }
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * Writes 0 for the app's update time, which getUpdateTime reads back the same as an unknown
     * app.
     */
    public void clearUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        refreshUpdateTime(appId, 0);
    }

    /**
     * Removes the app's rows from the database, then resets its update time in KV storage.
     */
    public void clearStatus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao dao = getDao();
            b builder = ((com.alibaba.j256.ormlite.dao.b) dao).h();
            builder.i().e(appId, "appId");
            int affected = builder.j();
            RVLogger.d(TAG, "clearStatus: " + appId + " affected: " + affected);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
        // Runs after the catch, so the update time is reset even when the delete threw.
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
            RVTraceUtils.traceBeginSection("NXAppStatusStorage_getInstalledPath_" + appId);

            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            g builder = dao.o();
            n_2 where = builder.i();
            where.e(appId, "appId");
            if (!TextUtils.isEmpty(version)&&!"*".equalsIgnoreCase(version)) {
                where.e(version, "version");
                where.c();
            }
            if (installPackageType != 0) {
                RVLogger.d(TAG, "solo installpackage installedPackageType!=0");
                where.e(installPackageType, "installedPackageType");
                where.c();
            }else{
                RVLogger.d(TAG, "solo installpackage installedPackageType==0");
                where.e(installPackageType, "installedPackageType");
                where.a(new v.g("installedPackageType", where.a.b("installedPackageType"), null, true, 1));
                // the last two clauses are taken off in reverse order and joined with OR
                v.b[] clauses = new v.b[2];
                clauses[1] = where.h("OR");
                clauses[0] = where.h("OR");
                where.a(new d_2(clauses, "OR"));
                where.c();
            }
            AppStatusBean appInstalled = (AppStatusBean) where.l();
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
     * Matches on appId alone, ignoring version and package type.
     */
    public String getInstalledPath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            com.alibaba.j256.ormlite.dao.b dao = (com.alibaba.j256.ormlite.dao.b) getDao();
            g builder = dao.o();
            n_2 where = builder.i();
            where.e(appId, "appId");
            AppStatusBean appInstalled = (AppStatusBean) where.l();
            if (appInstalled == null) {
                return null;
            }
            return appInstalled.getInstalledPath();
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * Reads from KV storage, not from the database. An empty appId returns 0.
     */
    public long getUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return 0;
        }
        String updateTime = RVProxy.get(KVStorageProxy.class).getString(appId, "APP_UPDATE_TIME_KEY");

        RVLogger.d(TAG, "getUpdateTime KVStorageProxy appId: " + appId + ", updateTime:" + (updateTime == null ? "" : updateTime));
        return TypeUtils.parseLong(updateTime);
    }

    /**
     * Stored as a decimal string under the appId namespace; for example, a date of 0 is stored as
     * "0".
     */
    public void refreshUpdateTime(String appId, long date) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        RVProxy.get(KVStorageProxy.class).putString(appId, "APP_UPDATE_TIME_KEY", String.valueOf(date));
        RVLogger.d(TAG, "refreshUpdateTime appId: " + appId + ", updateTime:" + date);
    }
}
