/*
 * Reads and writes TaConfigBean rows, each keyed by app_id and limited to the current user through
 * DBUtils' where clause, with the reserved app id globalConfig holding the global entry. The read
 * methods return a fresh, unsaved bean when nothing is stored. saveDirectConfigs loads the app's
 * row, lets TaConfigBeanUtils.infoToDirectBean merge and encrypt the incoming directConfigs into
 * it, and then updates or creates the row.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import com.j256.ormlite.dao.Dao;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")

public class TaConfigDao {

    /**
     * Reserved app_id under which the global config row is stored.
     */
    public static final String GLOBAL_CONFIG_DEFAULT_APPID = "globalConfig";

    private static TaConfigDao instance = new TaConfigDao();

    /**
     * The field is filled when the class loads; the null check creates an instance only if it is
     * null.
     */
    public static synchronized TaConfigDao getDao() {
        if (TaConfigDao.instance == null) {
            TaConfigDao.instance = new TaConfigDao();
        }
        return TaConfigDao.instance;
    }

    /**
     *根据appId从数据库中取到对应的configDate
     */
    public TaConfigBean getConfigs(String appId) {
        // An empty app id returns a blank bean without querying the database.
        if (TextUtils.isEmpty(appId)) {
            return new TaConfigBean();
        }
        TaConfigBean configBean;
        try {
            Dao dao = (Dao) DBUtils.getDBHelper()
                    .getDao(TaConfigBean.class);
            QueryBuilder builder = dao.queryBuilder();
            Where where = DBUtils.buildWhereWithUserId(builder);
            where.eq("app_id", appId);
            configBean = (TaConfigBean) builder.queryForFirst();
            if (configBean != null) {
                return configBean;
            }
        } catch (SQLException e) {
            RVLogger.w("TaConfigDao", "SQLException " + e);
        }
        // When no row exists or the query fails, logged only as a warning, a new unsaved bean
        // carrying the app id is returned, so callers never get null.
        TaConfigBean directConfigBean = new TaConfigBean(appId);
        return directConfigBean;
    }

    /**
     * Unlike getConfigs, SQL failures reach the caller, and the fallback bean carries no app id.
     */
    public TaConfigBean getGlobalConfigs() throws SQLException {
        /**
         *appId为globalConfig的即为globalConfig
         */
        Dao dao = (Dao) DBUtils.getDBHelper()
                .getDao(TaConfigBean.class);
        QueryBuilder builder = dao.queryBuilder();
        Where where = DBUtils.buildWhereWithUserId(builder);
        where.eq("app_id", GLOBAL_CONFIG_DEFAULT_APPID);
        TaConfigBean config = (TaConfigBean) builder.queryForFirst();
        if (config != null) {
            return config;
        } else {
            return new TaConfigBean();
        }
    }
    /**
     * @description directConfigs信息的写入
     */
    public void saveDirectConfigs(String appId, JSONObject taConfigJson, String userIdStr)
            throws SQLException {
        // A null app id, or JSON without a configInfo key, is ignored with no write.
        if (appId == null || !TaConfigBeanUtils.containsConfigInfo(taConfigJson)) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        Dao dao = (Dao) DBUtils.getDBHelper()
                .getDao(TaConfigBean.class);
        QueryBuilder builder = dao.queryBuilder();
        Where where = DBUtils.buildWhereWithUserId(builder);
        where.eq("app_id", appId);
        TaConfigBean bean = (TaConfigBean) builder.queryForFirst();
        QueryBuilder globalBuilder = dao.queryBuilder();
        Where globalWhere = DBUtils.buildWhereWithUserId(globalBuilder);
        globalWhere.eq("app_id", GLOBAL_CONFIG_DEFAULT_APPID);
        // The global row is loaded, or a blank one made, only to be passed into infoToDirectBean.
        TaConfigBean globalData = (TaConfigBean) globalBuilder.queryForFirst();
        if (globalData == null) {
            globalData = new TaConfigBean(GLOBAL_CONFIG_DEFAULT_APPID);
        }
        // An existing row is merged and updated; otherwise a new bean for the app is merged and
        // inserted.
        if (bean != null) {
            TaConfigBean newBeanTemp = TaConfigBeanUtils
                    .infoToDirectBean(bean, appId, taConfigJson, globalData,userIdStr);
            dao.update(newBeanTemp);
        } else {
            bean = new TaConfigBean(appId);
            TaConfigBean newBeanTemp = TaConfigBeanUtils
                    .infoToDirectBean(bean, appId, taConfigJson, globalData,userIdStr);
            dao.create(newBeanTemp);
        }
        // Logs the elapsed milliseconds for both queries and the write.
        RVLogger.d("TaConfigDao","saveDirectConfigsMem " + MRAccountUtil.getUserId() + " " + appId + " cost : " +
                (System.currentTimeMillis() - beginTime));
    }

}
