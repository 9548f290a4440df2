/*
 * Wraps a shared SQLiteDatabase handle so that subclasses run inserts, deletes, updates, queries
 * and raw SQL against the table named by their getTableName. Each of these operations holds a lock
 * while it calls into SQLiteDatabase, mostly the process-wide database mutex from SyncMutex. Most
 * delegating methods log a failure under the table name and rethrow the same exception, so callers
 * still see the original error. queryOrdered alone chooses its lock at run time from
 * SwitchStrategy switches. The static resetDatabase and repairDatabase pass the whole store to
 * SyncDatabaseManager under the database mutex.
 */
package com.alipay.mobile.rome.syncservice.sync.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LockGuard;
import com.alipay.mobile.rome.syncservice.util.ErrorLogger;
import com.alipay.mobile.rome.syncservice.util.SyncMutex;
import com.alipay.mobile.rome.syncservice.sync.store.db.SyncDatabaseManager;

/**
 * SqlTable defines the interface for a generic SQL table.
 */
public abstract class SqlTable {
    /**
     * The handle that every wrapper runs on; it is package-private, so code in this package can
     * also reach it directly.
     */
    SQLiteDatabase db;

    /**
     * Construct the table.
     */
    public SqlTable(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Get the name of this table.
     * 
     * @return the name of this table.
     */
    public abstract String getTableName();

    /**
     * Reset the database.
     */
    public static void resetDatabase() {
        // Holding the database mutex keeps the reset from running while another call guarded by
        // that mutex is inside SQLiteDatabase.
        synchronized (SyncMutex.getDatabaseMutex()) {
            SyncDatabaseManager.getInstance(AppContextHelper.getApplicationContext()).resetDatabase();
        }
    }

    /**
     * Replace the database when the given one is not null.
     */
    public final void setDatabase(SQLiteDatabase db) {
        // A null argument is ignored and the current handle stays in place.
        if (null != db) {
            this.db = db;
        }
    }

    /**
     * Delegate raw query request to SQLiteDatabase.
     */
    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            synchronized (SyncMutex.getDatabaseMutex()) {
                // The lock covers only creating the cursor; the caller owns it, reads it after the
                // mutex is released and must close it.
                return db.rawQuery(sql, selectionArgs);
            }
        } catch (Throwable ex) {
            ErrorLogger.logError(getTableName(), ex + " | rawQuery");
            // Rethrowing the caught Throwable needs no throws clause because the guarded body
            // throws no checked exceptions, so callers get the original exception type.
            throw ex;
        }
    }

    /**
     * Delegate insert request to SQLiteDatabase.
     */
    public final long insert(ContentValues values) {
        synchronized (SyncMutex.getDatabaseMutex()) {
            // insertOrThrow reports failures such as a unique-index violation as exceptions
            // instead of returning -1, and SyncMsgIdTable relies on this to detect duplicates.
            return db.insertOrThrow(getTableName(), null, values);
        }
    }

    /**
     * Delegate delete request to SQLiteDatabase.
     */
    public final int delete(String whereClause, String[] whereArgs) {
        try {
            synchronized (SyncMutex.getDatabaseMutex()) {
                // The result is the number of rows removed.
                return db.delete(getTableName(), whereClause, whereArgs);
            }
        } catch (Throwable ex) {
            ErrorLogger.logError(getTableName(), ex + " | delete");
            throw ex;
        }
    }

    /**
     * Delegate update request to SQLiteDatabase.
     */
    public final int update(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (SyncMutex.getDatabaseMutex()) {
            // The result is the number of rows changed.
            return db.update(getTableName(), values, whereClause, whereArgs);
        }
    }

    /**
     * Delegate query request to SQLiteDatabase.
     */
    public final Cursor query(final String[] projection, final String selection, final String[] selectionArgs) {
        try {
            synchronized (SyncMutex.getDatabaseMutex()) {
                // No grouping, having, ordering or limit is applied; use queryOrdered when row
                // order or count matters.
                return db.query(getTableName(), projection, selection, selectionArgs, null, null, null);
            }
        } catch (Throwable ex) {
            ErrorLogger.logError(getTableName(), ex + " | query");
            throw ex;
        }
    }

    /**
     * Delegate query request to SQLiteDatabase.
     */
    public final Cursor queryOrdered(final String[] projection, final String selection, final String[] selectionArgs,
                                     final String orderBy, final String limit) {
        try {
            // Depending on the switches, guard with the database mutex, with no lock, or with the cache lock
            if (SwitchStrategy.enableDatabaseMutex()) {
                synchronized (SyncMutex.getDatabaseMutex()) {
                    return db.query(getTableName(), projection, selection, selectionArgs, null, null, orderBy,
                        limit);
                }
            } else {
                if (SwitchStrategy.closeCacheMutex()) {
                    // When the cache mutex is switched off, the query runs with no lock.
                    return db.query(getTableName(), projection, selection, selectionArgs, null, null, orderBy, limit);
                } else {
                    // Try-with-resources closes the guard once db.query has returned the cursor,
                    // so the cache mutex is held only while the cursor is created.
                    try (LockGuard guard = new LockGuard(SyncMutex.getCacheMutex())) {
                        return db.query(getTableName(), projection, selection, selectionArgs, null, null, orderBy, limit);
                    }
                }
            }
        } catch (Throwable ex) {
            ErrorLogger.logError(getTableName(), ex + " | query");
            throw ex;
        }
    }

    /**
     * Delegate execSQL request to SQLiteDatabase.
     */
    public final void execSQL(String sql, Object[] bindArgs) {
        try {
            synchronized (SyncMutex.getDatabaseMutex()) {
                // bindArgs fill the ? placeholders in sql in order.
                db.execSQL(sql, bindArgs);
            }
        } catch (Throwable ex) {
            ErrorLogger.logError(getTableName(), ex + " | execSQL");
            throw ex;
        }
    }

    /**
     * Repair the database.
     */
    public static void repairDatabase() {
        // This uses the same mutex as resetDatabase, so a repair and a reset never run at the same
        // time.
        synchronized (SyncMutex.getDatabaseMutex()) {
            SyncDatabaseManager.getInstance(AppContextHelper.getApplicationContext()).repairDatabase();
        }
    }
}
