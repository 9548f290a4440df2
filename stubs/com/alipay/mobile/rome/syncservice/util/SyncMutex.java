// Stand-in for the sync service's SyncMutex: the monitor that guards the sync database's calls,
// and the lock of the sync cache.
package com.alipay.mobile.rome.syncservice.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SyncMutex {
    private static final Object DATABASE_MUTEX = new Object();
    private static final ReentrantLock CACHE_MUTEX = new ReentrantLock();

    private SyncMutex() {
    }

    public static Object getDatabaseMutex() {
        return DATABASE_MUTEX;
    }

    public static Lock getCacheMutex() {
        return CACHE_MUTEX;
    }
}
