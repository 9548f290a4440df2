// Stand-in for the sync service's SyncMsgDatabase: the SQLite database "sync_msg.db" of the sync
// service, with the table of seen message ids (SyncMsgIdTable) and the downstream message cache
// that the native core writes through SyncDownstreamCache (table "syncMsg"). Closed or damaged, it
// opens again, in the app's current context; a reset deletes it first.
package com.alipay.mobile.rome.syncservice.sync.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.model.DbResult;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.model.SyncResult;
import com.alipay.mobile.rome.syncservice.sync.db.SyncMsgIdTable;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;

public class SyncMsgDatabase {
    private static final String TAG = "SyncMsgDatabase";
    private static final String NAME = "sync_msg.db";
    private static final String SQL_CREATE_MSG = "CREATE TABLE IF NOT EXISTS syncMsg ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "user_id TEXT, biz TEXT, s_key TEXT, pf TEXT, md TEXT, app_name TEXT, state INTEGER DEFAULT 0 )";
    private static SyncMsgDatabase instance;

    private Context context;
    private SQLiteDatabase db;
    private SyncMsgIdTable msgIdTable;

    private SyncMsgDatabase(Context context) {
        this.context = context;
    }

    public static synchronized SyncMsgDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SyncMsgDatabase(context);
        }
        return instance;
    }

    public synchronized SyncMsgIdTable msgIdTable() {
        database();
        return msgIdTable;
    }

    public void beginTransaction() {
        database().beginTransaction();
    }

    public void endTransaction(boolean success) {
        SQLiteDatabase database = database();
        if (success) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
    }

    /** Deletes the count oldest message ids. */
    public int deleteById(int count) {
        return msgIdTable().deleteByCount(count);
    }

    /** Deletes the cached messages up to row lowId; 0 on success, -1 on failure. */
    public int eraseById(long lowId) {
        try {
            database().delete("syncMsg", "_id <= ?", new String[] {String.valueOf(lowId)});
            return 0;
        } catch (SQLException e) {
            LogUtils.e(TAG, "eraseById: " + e);
            return -1;
        }
    }

    public DbResult insertMessage(SyncMsgDbModel model) {
        ContentValues values = new ContentValues();
        values.put("user_id", model.userId);
        values.put("biz", model.biz);
        values.put("s_key", model.sKey);
        values.put("pf", model.pf);
        values.put("md", model.md);
        values.put("app_name", model.appName);
        try {
            database().insertOrThrow("syncMsg", null, values);
            return new DbResult(ResultCodeEnum.SUCCESS, null);
        } catch (SQLException e) {
            return new DbResult(ResultCodeEnum.ERROR, String.valueOf(e));
        }
    }

    public DbResult insertMessageId(String principalId, String biz, String msgId, String bizKey) {
        SyncResult result = msgIdTable().insertMsgRecordItem(principalId, biz, msgId, bizKey);
        return new DbResult(result.getCode(), result.getMessage());
    }

    /** The cached message of biz with syncKey for principalId, or null. */
    public SyncMsgDbModel queryMessage(String syncKey, String biz, String principalId) {
        try (Cursor cursor = database().query("syncMsg", new String[] {"user_id", "biz", "s_key", "pf", "md", "app_name"},
                "s_key = ? AND biz = ? AND user_id = ?", new String[] {syncKey, biz, principalId}, null, null, "_id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SyncMsgDbModel model = new SyncMsgDbModel();
            model.userId = cursor.getString(0);
            model.biz = cursor.getString(1);
            model.sKey = cursor.getString(2);
            model.pf = cursor.getString(3);
            model.md = cursor.getString(4);
            model.appName = cursor.getString(5);
            return model;
        }
    }

    public long countMessageIds() {
        return msgIdTable().getTotalCount();
    }

    /** Marks the cached messages up to row lowId as handled; 0 on success, -1 on failure. */
    public int updateMessageState(long lowId) {
        ContentValues values = new ContentValues();
        values.put("state", 1);
        try {
            database().update("syncMsg", values, "_id <= ?", new String[] {String.valueOf(lowId)});
            return 0;
        } catch (SQLException e) {
            LogUtils.e(TAG, "updateMessageState: " + e);
            return -1;
        }
    }

    /** Closes the database and opens it again, deleted first when reset is true. */
    public synchronized void reopen(boolean reset) {
        LogUtils.w(TAG, "reopen [ reset=" + reset + " ]");
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
        if (reset) {
            context.deleteDatabase(NAME);
        }
        database();
    }

    private synchronized SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            Context current = AppContextHelper.getApplicationContext();
            if (current != null) {
                context = current;
            }
            db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            db.execSQL(SQL_CREATE_MSG);
            SyncMsgIdTable.createTable(db);
            if (msgIdTable == null) {
                msgIdTable = new SyncMsgIdTable(db);
            } else {
                msgIdTable.setDatabase(db);
            }
        }
        return db;
    }
}
