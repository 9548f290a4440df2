// Stand-in for mPaaS storage's EncryptOrmliteSqliteOpenHelper: the SQLite database of one
// mini-program and user (ORMLite over the platform's SQLite), holding its storage rows and, in a
// row of its own, the running size of what is stored. The platform's database is not encrypted
// itself (hasSecurity false), so callers encrypt what they store.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class EncryptOrmliteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String CURRENT_SIZE_KEY = "__tiny_app_storage_current_size__";

    public EncryptOrmliteSqliteOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TinyAppCacheModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<TinyAppCacheModel, Integer> getDao() throws SQLException {
        return getDao(TinyAppCacheModel.class);
    }

    public boolean hasSecurity() {
        return false;
    }

    public String getCurrentSizeKey() {
        return CURRENT_SIZE_KEY;
    }

    public synchronized int getCurrentSize() {
        try {
            List<TinyAppCacheModel> rows = getDao().queryForEq("key", CURRENT_SIZE_KEY);
            return rows.isEmpty() ? 0 : Integer.parseInt(rows.get(0).getValue());
        } catch (SQLException | NumberFormatException e) {
            return 0;
        }
    }

    /** Adds delta to the running size. */
    public synchronized void updateCurrentSize(int delta) {
        try {
            int size = Math.max(0, getCurrentSize() + delta);
            getDao().delete(getDao().queryForEq("key", CURRENT_SIZE_KEY));
            getDao().create(new TinyAppCacheModel(CURRENT_SIZE_KEY, String.valueOf(size)));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
