/*
 * Wraps the sync message database's transaction calls and a last-error string behind static
 * methods that return int codes: 0 for success, -1 when the switches turn the path off, and -100
 * on failure. A single instance, created on first use through the holder class, holds the database
 * and the last error. Callers call beginTransaction and then either commitTransaction or
 * rollbackTransaction. Failures here, and messages passed in by other classes, are kept in
 * lastError until getLastError reads them.
 */
package com.alipay.mobile.rome.syncservice.jni;

import android.database.sqlite.SQLiteException;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogger;
import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.common.DatabaseMutex;
import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;

public class SyncDatabaseHelper {

	/**
	 * Fetched once when the single instance is built and reused for every transaction call.
	 */
	private final SyncMsgDatabase syncDatabase;
	/**
	 * Null until the first error. Only failures and the record methods write it, and a later
	 * success never clears it, so it can hold an error from an earlier call.
	 */
	private String lastError;

	private SyncDatabaseHelper() {
		this.syncDatabase = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext());
		this.lastError = null;
	}

	/**
	 * The holder class is initialized on first access, so the JVM builds exactly one instance,
	 * lazily and without explicit locking.
	 */
	private static SyncDatabaseHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * With the database mutex switch on, the lock is taken here and released in commitTransaction
	 * or rollbackTransaction, or here if the transaction fails to begin. With it off, the
	 * transaction begins without a lock only when closeCacheMutex is on; otherwise this returns -1
	 * and nothing starts.
	 */
	public static int beginTransaction() {
		boolean mutexOn = SwitchStrategy.enableDatabaseMutex();
		if (mutexOn) {
			DatabaseMutex.getLock().lock();
		} else {
			// The empty branch is deliberate: with closeCacheMutex on, the transaction proceeds
			// without taking the lock.
			if (SwitchStrategy.closeCacheMutex()) {
			} else {
				return -1;
			}
		}
		try {
			getInstance().syncDatabase.beginTransaction();
			return 0;
		} catch (Exception e) {
			ExceptionLogger.log("begin transaction failed [exception=", e, "]", "SyncDatabaseHelper");
			// Unlocks only when this call took the lock, so a failed begin never leaves the mutex
			// held.
			if (mutexOn) {
				DatabaseMutex.getLock().unlock();
			}
			return -100;
		}
	}

	/**
	 * Uses the same switch test as beginTransaction but reads the switches again instead of
	 * remembering which path begin took. It returns 0 on commit, -100 with the message stored on
	 * any exception, and -1 when both switches are off.
	 */
	public static int commitTransaction() {
		// The finally block releases the mutex that beginTransaction took, whether or not ending
		// the transaction succeeded.
		if (SwitchStrategy.enableDatabaseMutex() || SwitchStrategy.closeCacheMutex()) {
			try {
				getInstance().syncDatabase.endTransaction(true);
				return 0;
			} catch (SQLiteException e) {
				getInstance().lastError = e.getMessage();
				LogUtils.e("SyncDatabaseHelper", "commit transaction throw exception [exception=" + e + "]");
				return -100;
			} catch (Exception e) {
				getInstance().lastError = e.getMessage();
				LogUtils.e("SyncDatabaseHelper", "commit transaction throw exception [exception=" + e + "]");
				return -100;
			} finally {
				if (SwitchStrategy.enableDatabaseMutex()) {
					DatabaseMutex.getLock().unlock();
				}
			}
		} else {
			return -1;
		}
	}

	/**
	 * Returns the most recent stored message, which may be null if none was recorded or if the
	 * exception had no message.
	 */
	public static String getLastError() {
		return getInstance().lastError;
	}

	public static void recordErrorMessage(String err) {
		getInstance().lastError = err;
	}

	public static void recordException(SQLiteException e) {
		getInstance().lastError = e.getMessage();
	}

	/**
	 * Mirrors commitTransaction but ends the transaction with false, so the work is rolled back.
	 * The same codes and lock release apply.
	 */
	public static int rollbackTransaction() {
		if (SwitchStrategy.enableDatabaseMutex() || SwitchStrategy.closeCacheMutex()) {
			try {
				getInstance().syncDatabase.endTransaction(false);
				return 0;
			} catch (SQLiteException e) {
				getInstance().lastError = e.getMessage();
				LogUtils.e("SyncDatabaseHelper", "rollback transaction throw exception [exception=" + e + "]");
				return -100;
			} catch (Exception e) {
				getInstance().lastError = e.getMessage();
				LogUtils.e("SyncDatabaseHelper", "rollback transaction throw exception [exception=" + e + "]");
				return -100;
			} finally {
				if (SwitchStrategy.enableDatabaseMutex()) {
					DatabaseMutex.getLock().unlock();
				}
			}
		} else {
			return -1;
		}
	}

	/**
	 * The holder idiom: INSTANCE is built only when getInstance first touches this class.
	 */
	public static final class InstanceHolder {
		static final SyncDatabaseHelper INSTANCE = new SyncDatabaseHelper();

		private InstanceHolder() {
		}
	}

}
