// Stand-in for the sync service's DatabaseMutex: the lock that a native-core transaction holds
// from begin to commit or rollback.
package com.alipay.mobile.rome.syncservice.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseMutex {
    private static final ReentrantLock LOCK = new ReentrantLock();

    private DatabaseMutex() {
    }

    public static Lock getLock() {
        return LOCK;
    }
}
