/*
 * Keeps local-id-to-path pairs in the SQLite table local_id, each row stamped with the time it was
 * saved. The constructor opens or creates the database and copies every row into the caller's
 * cache map. save adds or replaces one row and then deletes all but the newest maxCount rows.
 * queryLocalIdByPath reads the newest id saved for a path, and setConfig changes the limit for
 * later saves.
 */
package com.mpaas.mriver.integration.tools.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.j256.ormlite.support.ConnectionSource;

import java.util.Map;

/**
 * The local ids and their paths, in the database mriver_local_id.db (through DbHelper); the rows
 * are read into the given cache when it opens. At most Config.maxCount rows are kept, the oldest
 * go first.
 */
public class LocalIdDao {

    private static final String TAG = "LocalIdDao";
    private static final String TABLE = "local_id";

    /** How many ids are kept. */
    public static class Config {
        /**
         * A save beyond this many rows drops the rows with the oldest saved times.
         */
        public int maxCount = 10000;
    }

    private final DbHelper helper;
    private Config config = new Config();

    public LocalIdDao(Map<String, String> cache) {
        helper = new DbHelper(LauncherApplicationAgent.getInstance().getApplicationContext(), "mriver_local_id.db", 1,
                new OnDbCreateUpgradeHandler() {
                    @Override
                    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
                        // local_id is the primary key, so one id maps to one path, while one path
                        // may sit under several ids. saved holds milliseconds since the epoch and
                        // orders both lookup and trimming.
                        database.execSQL("CREATE TABLE " + TABLE
                                + " (local_id TEXT PRIMARY KEY, path TEXT, saved INTEGER)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                          int newVersion) {
                    }
                });
        // A failure while loading is logged and not rethrown, so the cache keeps whatever rows
        // were read before the error.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"local_id", "path"}, null, null,
                null, null, null)) {
            while (c.moveToNext()) {
                cache.put(c.getString(0), c.getString(1));
            }
        } catch (RuntimeException e) {
            RVLogger.e(TAG, "load", e);
        }
    }

    public void setConfig(Config config) {
        // A null config is ignored and the current limit stays.
        if (config != null) {
            this.config = config;
        }
    }

    /** The id saved for the path, or null. */
    public String queryLocalIdByPath(String path) {
        if (path == null) {
            return null;
        }
        // When several ids share the path, the one with the latest saved time is returned, and
        // only one row is read.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"local_id"}, "path = ?",
                new String[]{path}, null, null, "saved DESC", "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void save(String localId, String path) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_id", localId);
        values.put("path", path);
        values.put("saved", System.currentTimeMillis());
        // CONFLICT_REPLACE makes saving an existing id overwrite its path and refresh its time,
        // which moves it to the newest end for trimming.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Trims after every insert. With maxCount 3 and rows saved at t1 to t4, the subquery keeps
        // t4, t3 and t2, and t1 is deleted. The caller's cache, filled only in the constructor,
        // keeps the deleted ids.
        db.execSQL("DELETE FROM " + TABLE + " WHERE local_id NOT IN (SELECT local_id FROM " + TABLE
                + " ORDER BY saved DESC LIMIT ?)", new Object[]{config.maxCount});
    }
}
