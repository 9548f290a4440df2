/*
 * Static entry points that forward message and message-ID operations to the SyncMsgDatabase
 * singleton, several of them gated by SwitchStrategy flags. Insert results pass through
 * toResultCode, which maps the database result to an int and, on failure, leaves the result's
 * message in SyncDatabaseHelper so getLastError can report it. When a gated method's switch is off
 * it returns 0, the same value as success.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.model.DbResult;
import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;

public class SyncDownstreamCache {

    /**
     * Returns the database's delete result, or 0 without touching the database when cpp clean is
     * off.
     */
    public static int deleteMessageID(int id) {
        if (SwitchStrategy.enableCppClean()) {
            SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
            return db.deleteById(id);
        } else {
            return 0;
        }
    }

    public static int eraseMessage(long lowID) {
        SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
        int result = db.eraseById(lowID);
        // eraseById gives only a code, so any nonzero result records the fixed message "unknown"
        // as the last error.
        if (result != 0) {
            SyncDatabaseHelper.recordErrorMessage("unknown");
        }
        return result;
    }

    /**
     * @param model
     * <br>SUCCESS         = 0
     * <br>ERROR           = -1
     * <br>DB_CRUPT        = -2
     * <br>REPEATED_ITEM   = -3
     * <br>other           = -100
     */
    public static int insertMessage(SyncMsgDbModel model) {
        // 支持桶级别、业务方级别的灰度
        if (SwitchStrategy.enableCppBucketProcess() || SwitchStrategy.enableCppProcess(model.biz)) {
            // Either the bucket-level switch or the per-biz switch is enough to store the message.
            // For example, with the bucket switch off, a biz enabled by enableCppProcess is still
            // saved.
            LogUtils.i("SyncDownstreamCache", "save message in C++ side [biz="
                    + model.biz + "][sync_key=" + model.sKey + "]");
        } else {
            LogUtils.w("SyncDownstreamCache", "skip save message in C++ side [biz="
                    + model.biz + "][sync_key=" + model.sKey + "]");
            // A skipped save reports 0, so callers cannot tell it apart from a successful insert.
            return 0;
        }

        SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
        DbResult dbResult = db.insertMessage(model);
        return toResultCode(dbResult);
    }

    /**
     * Maps database result codes to ints. For example, a REPEATED_ITEM result becomes -3 and its
     * message is recorded; any code not listed becomes -100.
     */
    private static int toResultCode(DbResult dbResult) {
        int result;
        switch (dbResult.getCode()) {
            case SUCCESS:
                result = 0;
                break;
            case REPEATED_ITEM:
                result = -3;
                break;
            case ERROR:
                result = -1;
                break;
            case DB_CRUPT:
                result = -2;
                break;
            default:
                result = -100;
        }
        // Only failures overwrite the last error, so a success leaves an earlier message in place.
        if (result != 0) {
            SyncDatabaseHelper.recordErrorMessage(dbResult.getMessage());
        }
        return result;
    }

    /**
     * Uses the same gate as insertMessage, checked for the given biz.
     */
    public static int insertMessageID(String originalID,
            String biz, String downstreamBatchCode, String downstreamSyncKey) {
        if (SwitchStrategy.enableCppBucketProcess() || SwitchStrategy.enableCppProcess(biz)) {
            LogUtils.i("SyncDownstreamCache", "save message id in C++ side [biz="
                    + biz + "][message_id=" + downstreamSyncKey + "]");
        } else {
            LogUtils.w("SyncDownstreamCache", "skip save message id in C++ side [biz="
                    + biz + "][message_id=" + downstreamSyncKey + "]");
            return 0;
        }
        SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
        // The database takes the arguments in a different order from this method: batch code, biz,
        // sync key, then original ID.
        DbResult dbResult = db.insertMessageId(downstreamBatchCode, biz, downstreamSyncKey, originalID);
        return toResultCode(dbResult);
    }

    /**
     * Not gated by any switch. The database call takes the keys in reverse order: sync key, batch
     * code, then principal ID.
     */
    public static SyncMsgDbModel queryMessage(String principalId,
            String downstreamBatchCode, String downstreamSyncKey) {
        SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
        return db.queryMessage(downstreamSyncKey, downstreamBatchCode, principalId);
    }

    /**
     * Returns the stored message-ID count, or 0 when cpp clean is off.
     */
    public static long queryMessageIDNum() {
        if (SwitchStrategy.enableCppClean()) {
            SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
            return db.countMessageIds();
        } else {
            return 0;
        }
    }

    /**
     * Not gated, and the database code is returned as is, without recording a last error.
     */
    public static int updateMessage(long lowID) {
        SyncMsgDatabase db = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
        return db.updateMessageState(lowID);
    }

}
