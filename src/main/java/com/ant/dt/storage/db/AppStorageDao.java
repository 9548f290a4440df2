/*
 * Keeps one key-value row per key in the StorageItem table, on top of the shared database helper.
 * getItem finds the first row for a key, and createOrUpdate reuses that row's id so a second save
 * of the same key updates instead of inserting.
 */
package com.ant.dt.storage.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

@Keep
public class AppStorageDao {

    private Context mContext;
    private static AppDatabaseHelper DBHELPER;

    private static AppStorageDao sInstance;

    private AppStorageDao(Context context) {
        this.mContext = context;
        // The helper is a process singleton, so this database name only applies if no helper was
        // built before.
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

    public boolean createOrUpdate(StorageItem item) {
        boolean success = false;
        try {
            Dao dao = DBHELPER.getStorageDao();
            // The row is the key's: an item saved again under a stored key updates that row.
            StorageItem stored = getItem(item.getKey());
            if (stored != null) {
                item.setId(stored.getId());
            }
            // The ORM picks insert or update by the item's id; with an empty key getItem returns
            // null and a new row is inserted, and a SQLException leaves success false.
            Dao.CreateOrUpdateStatus status = ((BaseDaoImpl) dao).createOrUpdate(item);
            success = status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
        }

        return success;
    }


    public boolean delete(StorageItem item) {
        boolean success = false;
        try {
            Dao dao = DBHELPER.getStorageDao();
            int ret = ((BaseDaoImpl) dao).delete(item);
            // True only when at least one row was removed; the ORM deletes by the item's id, and a
            // SQLException yields false.
            success = ret > 0 ? true : false;
        } catch (SQLException e) {
        }

        return success;
    }

    /**
     * Deletes all rows with the given key; reports success once the statement has run.
     */
    public boolean deleteItem(String key) throws SQLException {
        Dao dao = DBHELPER.getStorageDao();
        BaseDaoImpl storageDao = (BaseDaoImpl) dao;

        QueryBuilder deleteBuilder = storageDao.queryBuilder();
        deleteBuilder.where().eq(StorageItem.COL_KEY, key);

        // Matching rows are loaded first and then deleted as a collection; an unmatched key
        // deletes nothing yet still returns true, while a SQLException reaches the caller.
        storageDao.delete(deleteBuilder.query());

        return true;
    }

    public StorageItem getItem(String key) throws SQLException {

        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the query.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Dao dao = DBHELPER.getStorageDao();
        BaseDaoImpl storageDao = (BaseDaoImpl) dao;

        QueryBuilder preparedQueryBuilder = storageDao.queryBuilder();
        preparedQueryBuilder.where().eq(StorageItem.COL_KEY, key);

        return (StorageItem) preparedQueryBuilder.queryForFirst();
    }
}
