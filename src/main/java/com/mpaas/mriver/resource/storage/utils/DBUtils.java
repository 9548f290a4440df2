/*
 * Shared helpers for the resource storage layer. They execute SQL that logs errors instead of
 * throwing them, add ORMLite query filters on the user_id and scene columns, look up an app
 * through AppInfoStorage, and hold one lazily created DBHelper for the process. DBCompatUtils
 * relies on safeExecSQL so that one failing migration statement does not stop the rest.
 */
package com.mpaas.mriver.resource.storage.utils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.sql.SQLException;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
@Keep
public class DBUtils {
    private static final String TAG = "MRV.AriverRes:DBUtils";

    public static final String USER_ID_COLUMN_NAME = "user_id";
    public static final String SCENE_COLUMN_NAME = "scene";

    /**
     * Volatile so that the double-checked locking in getDBHelper hands other threads a fully
     * constructed instance.
     */
    private static volatile DBHelper sDBHelperInstance;

    public static void logDbError(String errorTag, Throwable throwable) {
        RVLogger.e(TAG, "DBError happen " + errorTag, throwable);
    }

    /**
     * Catches every Throwable and logs it under TAG, so callers never see a failure. The debug
     * line showing the statement is written only when execSQL returns normally.
     */
    public static void safeExecSQL(MPSQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            RVLogger.d(TAG, "execSQL: " + sql);
        } catch (Throwable exception) {
            logDbError("", exception);
            RVLogger.e(TAG, "execSQL error!", exception);
        }
    }

    /**
     * create where statement with user id.
     *
     * @param queryBuilder
     * @return Where Return Where.
     * @throws SQLException SQLException If an SQL exception occurs.
     */
    public static <T, S> Where buildWhereWithUserId(QueryBuilder queryBuilder) throws SQLException {
        final Where where = queryBuilder.where();
        where.in(USER_ID_COLUMN_NAME, MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId());
        where.and();
        return where;
    }

    /**
     * Same user id match as buildWhereWithUserId, but it stays the whole condition, with no
     * trailing and().
     */
    public static <T, S> void handleQueryUserId(QueryBuilder queryBuilder) throws SQLException {
        queryBuilder.where().in(USER_ID_COLUMN_NAME, MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId());
    }

    /**
     * Restricts the query to rows whose scene column holds the ONLINE enum name.
     */
    public static <T, S> void handleQueryOnlineScene(QueryBuilder queryBuilder) throws SQLException {
        queryBuilder.where().eq(SCENE_COLUMN_NAME, AppInfoScene.ONLINE.name());
    }

    private DBUtils() {
    }

    public static AppModel getAppModel(String appId) {
        return AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId), false);
    }

    /**
     * The null check is repeated inside the lock so that two threads that both pass the first
     * check still create only one DBHelper.
     */
    public static DBHelper getDBHelper() {
        if (null == sDBHelperInstance) {
            synchronized (DBUtils.class) {
                if (null == sDBHelperInstance) {
                    sDBHelperInstance = new DBHelper();
                }
            }
        }
        return sDBHelperInstance;
    }
}
