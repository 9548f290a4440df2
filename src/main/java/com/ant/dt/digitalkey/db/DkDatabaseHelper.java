/*
 * Opens and versions the SQLite database that holds digital key records, with the table built by
 * ORMLite from EvreZa's annotations. getHelper creates one shared helper, which caches a single
 * DAO until close discards it. A fresh install builds the table in onCreate, and an older database
 * is brought to version 3 in onUpgrade by adding the keyHash column.
 */
package com.ant.dt.digitalkey.db;

import android.content.Context;

import androidx.annotation.Keep;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import android.database.sqlite.SQLiteDatabase;
import com.ant.dt.logger.Logger;

import java.sql.SQLException;

import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

@Keep
public class DkDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DkDatabaseHelper instance;
    private Dao dkDao;
    private static final int DATABASE_VERSION_2 = 2;
    private static final int DATABASE_VERSION_3 = 3;

    private DkDatabaseHelper(Context context, String databaseName) {
        // Android compares this version with the stored one to decide whether onUpgrade runs.
        super(context, databaseName, null, DATABASE_VERSION_3);
    }

    public static synchronized DkDatabaseHelper getHelper(Context context, String databaseName) {
        if (instance == null) {
            synchronized (DkDatabaseHelper.class) {
                // Only the first call's context and database name are used; later calls with
                // another name still get this same helper.
                if (instance == null) instance = new DkDatabaseHelper(context, databaseName);
            }
        }
        return instance;
    }


    @Override
    public void close() {
        super.close();
        // Cleared so the next getDkDao call asks ORMLite for a DAO again instead of reusing one
        // from before close.
        dkDao = null;
    }

    public Dao getDkDao() throws SQLException {
        if (dkDao == null) {
            // The DAO is built once and then returned from the cache until close clears it.
            dkDao = getDao(EvreZa.class);
        }
        return dkDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Builds the table from EvreZa's annotations, which already include keyHash, so a
            // fresh install needs no upgrade step. Errors are only printed.
            TableUtils.createTable(connectionSource, EvreZa.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                    "[" + Thread.currentThread().getId() + "] onUpgrade", "dt_dk");
            Dao dkDao = getDkDao();

            // Any database older than version 3, for example one at version 2, gets the keyHash
            // column; SQL errors are printed and swallowed.
            if(oldVersion < DATABASE_VERSION_3) {
                Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                        "[" + Thread.currentThread().getId() + "] 版本3增加keyHash，标示钥匙属性", "dt_dk");
                ((BaseDaoImpl) dkDao).executeRaw("ALTER TABLE `iotauth_dk` ADD COLUMN keyHash VARCHAR;");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
