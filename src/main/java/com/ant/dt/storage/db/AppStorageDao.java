package com.ant.dt.storage.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.dao.b;
import com.alibaba.j256.ormlite.dao.f;

import java.sql.SQLException;

import t.g;

/**
 * Process-wide wrapper over the shared helper. The Context from the first getDao call is kept for
 * the life of the process.
 */
@Keep
public class AppStorageDao {

    private Context mContext;
    private static AppDatabaseHelper DBHELPER;

    private static AppStorageDao sInstance;

    private AppStorageDao(Context context) {
        this.mContext = context;
        // Fixed file name. Because the helper is a singleton, this name only takes effect if no
        // helper exists yet.
        DBHELPER = AppDatabaseHelper.getHelper(context, "dt-phone-common.db");
    }

    public static AppStorageDao getDao(Context context) {
        if (sInstance == null) {
            synchronized (AppStorageDao.class) {
                if (sInstance == null) {
                    sInstance = new AppStorageDao(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * SQL errors are swallowed and reported as false.
     */
    public boolean createOrUpdate(StorageItem item) {
        boolean success = false;
        try {
            Dao dao = DBHELPER.getStorageDao();
            f status = ((b) dao).e(item);
            success = status.a || status.b;
        } catch (SQLException e) {
        }

        return success;
    }


    /**
     * Returns true only when at least one row was removed. SQL errors also give false.
     */
    public boolean delete(StorageItem item) {
        boolean success = false;
        try {
            Dao dao = DBHELPER.getStorageDao();
            int ret = ((b) dao).f(item);
            success = ret > 0 ? true : false;
        } catch (SQLException e) {
        }

        return success;
    }

    /**
     * Deletes all rows with the given key; reports success once the statement has run.
     */
    public boolean deleteItem(String key) throws SQLException {
        // Unlike delete and createOrUpdate, SQL errors propagate to the caller here.
        Dao dao = DBHELPER.getStorageDao();
        b storageDao = (b) dao;

        g deleteBuilder = storageDao.o();
        deleteBuilder.i().e(key, StorageItem.COL_KEY);

        storageDao.g(deleteBuilder.m());

        return true;
    }

    public StorageItem getItem(String key) throws SQLException {

        // A null or empty key returns null without touching the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Dao dao = DBHELPER.getStorageDao();
        b storageDao = (b) dao;

        g preparedQueryBuilder = storageDao.o();
        preparedQueryBuilder.i().e(key, StorageItem.COL_KEY);

        return (StorageItem) preparedQueryBuilder.n();
    }
}
