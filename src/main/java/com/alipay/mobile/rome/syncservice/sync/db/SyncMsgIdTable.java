/*
 * Records which message ids have already been stored for each principal and business type, so that
 * a repeated message can be recognised. Inserts go through the inherited insert; the unique index
 * over principal, business type and message id makes a second insert of the same triple fail.
 * insertMsgRecordItem then confirms the duplicate with hasMsgItem and reports REPEATED_ITEM. It
 * maps storage errors to SyncResult codes, and some of these errors start a repair or reset
 * through the inherited static helpers. deleteByCount trims the oldest rows by _id. createTable
 * must have run on the handle before any of these calls.
 */
package com.alipay.mobile.rome.syncservice.sync.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.FileLogger;
import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.util.EventReporter;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.model.SyncResult;

@SuppressWarnings({"TryFinallyCanBeTryWithResources"})
public final class SyncMsgIdTable extends SqlTable {

    private static final String TAG = "SyncMsgId";

    private static final String TABLE_NAME = "syncMsgId";
    private static final String COL_ID = BaseColumns._ID;
    private static final String COL_PRINCIPAL_ID = "principal_id";
    private static final String COL_BIZ_TYPE = "biz_type";
    private static final String COL_MSG_ID = "msg_id";

    // _id is AUTOINCREMENT, so ids only grow and ascending _id gives insertion order, which
    // deleteByCount relies on.
    private static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_PRINCIPAL_ID + " TEXT NOT NULL, " +
                COL_BIZ_TYPE + " TEXT NOT NULL, " +
                COL_MSG_ID + " TEXT NOT NULL, reserve1 TEXT  )";

    // This unique index is what turns a duplicate (principal_id, biz_type, msg_id) triple into a
    // constraint failure on insert.
    private static final String SQL_CREATE_IDX =
        "CREATE UNIQUE INDEX IF NOT EXISTS " + TABLE_NAME + "_idx" + " ON " + TABLE_NAME + "( " +
                COL_PRINCIPAL_ID + ", " + COL_BIZ_TYPE + ", " + COL_MSG_ID + " )";

    /**
     * Construct SyncMsgIdTable.
     */
    public SyncMsgIdTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Create table if not existed.
     */
    public static void createTable(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so running them again on an existing schema has no
        // effect; the table has to exist before the index that refers to it.
        try {
            db.execSQL(SQL_CREATE_TABLE);
            db.execSQL(SQL_CREATE_IDX);
        } catch (SQLException e) {
            LogUtils.e(TAG, "executeCreateTable:[ SQLException=" + e + " ]");
            throw e;
        }
    }

    // The result is ERROR for an empty principal, type or message id; SUCCESS when a row was
    // added; REPEATED_ITEM when the triple is already stored; and DB_CRUPT or ERROR for the
    // storage failures mapped below.
    public SyncResult insertMsgRecordItem(String principalId, String bizType, String msgId, String bizKey) {
        if (TextUtils.isEmpty(principalId) || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(msgId)) {
            LogUtils.e(TAG, "insertMsgRecordItem: null!");
            return new SyncResult(ResultCodeEnum.ERROR);
        }

        ContentValues values = new ContentValues();
        values.put(COL_PRINCIPAL_ID, principalId);
        values.put(COL_MSG_ID, msgId);
        // With a biz key, biz_type holds the value built from both bizType and bizKey, so one
        // bizType with different keys makes separate entries; hasMsgItem builds it the same way to
        // find the row.
        if (SyncPacketEncoder.isEmpty(bizKey)) {
            values.put(COL_BIZ_TYPE, bizType);
        } else {
            values.put(COL_BIZ_TYPE, SyncPacketEncoder.buildBizType(bizType, bizKey));
        }

        long id = -1L;
        try {
            id = insert(values);
        } catch (SQLiteConstraintException e) {
            // If the row is not found, the method falls through with id still -1 and returns ERROR
            // after logging.
            if (hasMsgItem(principalId, bizType, msgId, bizKey)) {
                LogUtils.d(TAG, "insertMsgRecordItem: has same index:" + msgId);
                return new SyncResult(ResultCodeEnum.REPEATED_ITEM);
            }

            LogUtils.e(TAG, new StringBuilder("insertMsgRecordItem SQLiteConstraintException: ").append(principalId).append(" / ").append(bizType).append(" / ")
                    .append(msgId).append("/").append(e).toString());
        } catch (SQLiteDiskIOException e) {
            LogUtils.e(TAG, "insertMsgRecordItem:" + e);
            // Disk I/O and corruption errors trigger a repair and report DB_CRUPT.
            repairDatabase();
            return new SyncResult(ResultCodeEnum.DB_CRUPT, String.valueOf(e));
        } catch (SQLiteDatabaseCorruptException e) {
            LogUtils.e(TAG, "insertMsgRecordItem:" + e);
            repairDatabase();
            return new SyncResult(ResultCodeEnum.DB_CRUPT, String.valueOf(e));
        } catch (SQLiteReadOnlyDatabaseException e) {
            LogUtils.e(TAG, "insertDownlinkMsgItem:" + e);
            String error = e.getMessage();
            // A read-only failure is treated as corruption only when its message contains "1032";
            // any other read-only failure returns plain ERROR with no repair.
            if (!TextUtils.isEmpty(error) && error.contains("1032")) {
                repairDatabase();
                return new SyncResult(ResultCodeEnum.DB_CRUPT, String.valueOf(e));
            }
            return new SyncResult(ResultCodeEnum.ERROR, String.valueOf(e));
        } catch (SQLiteCantOpenDatabaseException e) {
            String error = e.getMessage();
            // This case resets the database instead of repairing it, and only when the message
            // contains "14".
            if (!TextUtils.isEmpty(error) && error.contains("14")) {
                resetDatabase();
                return new SyncResult(ResultCodeEnum.DB_CRUPT, String.valueOf(e));
            }
            return new SyncResult(ResultCodeEnum.ERROR, String.valueOf(e));
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "insertDownlinkMsgItem:" + e);
            String error = e.getMessage();
            // Only a message that contains both phrases leads to a reset.
            if (!TextUtils.isEmpty(error) && error.contains("not an error") && error.contains("read/write mode")) {
                resetDatabase();
                return new SyncResult(ResultCodeEnum.DB_CRUPT, String.valueOf(e));
            }
            return new SyncResult(ResultCodeEnum.ERROR, String.valueOf(e));
        } catch (Exception e) {
            LogUtils.e(TAG, new StringBuilder("insertMsgRecordItem Exception: ").append(principalId).append(" / ").append(bizType).append(" / ")
                    .append(msgId).append(" / ").append(e).toString());
            // Any other exception is counted by the monitor and reported with the current time,
            // bizType and msgId before ERROR is returned.
            SyncConfigStrategy.monitor("db_exception", 10, "3");
            EventReporter.report("SYNC_EXP_DB", String.valueOf(System.currentTimeMillis()),
                bizType, msgId, null);
            return new SyncResult(ResultCodeEnum.ERROR, String.valueOf(e));
        }

        StringBuilder builder = new StringBuilder("insertMsgRecordItem id[");
        builder.append(id);
        builder.append("] ");
        builder.append(principalId);
        builder.append(" / ").append(bizType).append(" / ").append(msgId);
        LogUtils.d(TAG, builder.append(" / ").toString());
        // insertOrThrow returns the new positive row id on success.
        if (id > 0) {
            return new SyncResult(ResultCodeEnum.SUCCESS);
        } else {
            return new SyncResult(ResultCodeEnum.ERROR);
        }
    }

    // Deletes the count rows with the smallest _id; for example, count 100 removes the 100 oldest
    // entries. On success it returns count unchanged, and on SQLException it returns 0. In SQLite
    // a negative LIMIT has no upper bound, so a negative count removes every row.
    public int deleteByCount(int count) {
        LogUtils.d(TAG, "deleteByCount: count=" + count);
        try {
            String sql = "DELETE FROM " + TABLE_NAME + " where " + COL_ID + " in(select " + COL_ID + " from " + TABLE_NAME + " order by " + COL_ID + " asc limit 0," + count + ")";
            db.execSQL(sql);
            return count;
        } catch (SQLException e) {
            LogUtils.e(TAG, "deleteByCount: " + e.getMessage());
            return 0;
        }
    }

    // Returns false both when no row matches and when the query throws, because the exception is
    // only logged.
    private boolean hasMsgItem(String principalId, String bizType, String msgId, String bizKey) {
        boolean result = false;
        Cursor cursor = null;
        String newBizType = bizType;
        if (!SyncPacketEncoder.isEmpty(bizKey)) {
            newBizType = SyncPacketEncoder.buildBizType(bizType, bizKey);
        }

        String selection = COL_PRINCIPAL_ID + " = ? " + "AND " + COL_BIZ_TYPE + " = ? " + "AND " + COL_MSG_ID + " = ?";

        String[] selArgs = {principalId, newBizType, msgId};

        try {
            String sql = "SELECT " + COL_PRINCIPAL_ID + "," + COL_BIZ_TYPE + "," + COL_MSG_ID + " FROM " + TABLE_NAME +
                    " WHERE " + selection;
            cursor = rawQuery(sql, selArgs);

            // Only the number of matching rows matters; the selected columns are never read.
            int count = cursor.getCount();
            result = count > 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "hasMsgItem: [ Exception=" + e + " ]");
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released even when getCount throws.
                cursor.close();
            }
        }
        return result;
    }

    public long getTotalCount() {
        long count = 0;
        try {
            // queryNumEntries runs a row count on the whole table; on any failure the exception is
            // logged and 0 is returned.
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        } catch (Exception e) {
            FileLogger.logException(e, "queryTotalCount: e=", TAG);
        }

        return count;
    }
}
