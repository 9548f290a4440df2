/*
 * Opens the SQLite database that holds StorageItem rows through ORMLite and caches the DAO for
 * that table. A single process-wide instance is built on first request, and onCreate creates the
 * table when the database file is first made.
 */
package com.ant.dt.storage.db;

import android.content.Context;

import androidx.annotation.Keep;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@Keep
public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION_1 = 1;
    private static AppDatabaseHelper instance;

    private Dao storageDao;

    private AppDatabaseHelper(Context context, String dbName) {
        // The schema version given to the open helper is 3; SQLite calls onUpgrade when an
        // existing file carries a lower version.
        super(context, dbName, null, 3);
    }

    public static synchronized AppDatabaseHelper getHelper(Context context, String dbName) {
        if (instance == null) {
            synchronized (AppDatabaseHelper.class) {
                // Only the first call builds the helper, so the context and dbName of any later
                // call are ignored and the first database name stays.
                if (instance == null) {
                    instance = new AppDatabaseHelper(context, dbName);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached DAO makes the next getStorageDao fetch a fresh one after the
        // connection is closed.
        storageDao = null;
    }

    public Dao getStorageDao() throws SQLException {
        if (storageDao == null) {
            storageDao = getDao(StorageItem.class);
        }
        return storageDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, StorageItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            getStorageDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
