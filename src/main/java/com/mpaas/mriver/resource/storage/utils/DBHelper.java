/*
 * Opens the package manager's ORMLite database with the host Application's context. A new database
 * gets every bean's table. An upgrade first tries the DBCompatUtils migration and falls back to
 * creating whatever tables are missing.
 */
package com.mpaas.mriver.resource.storage.utils;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;

import java.sql.SQLException;

/**
 * The package manager's database: the five tables of the beans; an older schema (111 and up) is
 * brought up to date by DBCompatUtils.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes SQLite call onUpgrade with the old and new versions on the next
     * open.
     */
    static final int DATABASE_VERSION = 119;

    public DBHelper() {
        // Takes its context from MRAppUtil, so the Application must be set before this helper is
        // made.
        super(MRAppUtil.getAppContext(), "mriver_resource.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> bean : new Class<?>[]{AppInfoBean.class, AppStatusBean.class, PluginInfoBean.class,
                    ResourceConfigBean.class, TaConfigBean.class}) {
                // IfNotExists lets onUpgrade reuse this method without failing on tables that
                // already exist.
                TableUtils.createTableIfNotExists(connectionSource, bean);
            }
        } catch (SQLException e) {
            // A failure is only logged, so the helper still opens with whatever tables were made.
            RVLogger.e("MRV.AriverRes:DBHelper", "onCreate exception!", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (!DBCompatUtils.upgradeDatabase(new MPSQLiteDatabase(database), oldVersion, newVersion)) {
            // If the migration reports failure, missing tables are created, and existing tables
            // keep their old columns.
            onCreate(database, connectionSource);
        }
    }
}
