/*
 * Forwards every sync-manager call to the system CookieSyncManager once createInstance has made
 * it. Until then every call does nothing, except sync, which flushes the CookieManager instead.
 * Each method reads the volatile field once into a local, so the null check and the call see the
 * same instance.
 */
package com.alipay.mobile.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * The default delegate: the system CookieSyncManager, created by createInstance. Before that,
 * sync() flushes the CookieManager, which is what CookieSyncManager.sync() does on current
 * systems.
 */
@SuppressWarnings("deprecation")
public class AlipayDefaultCookieSyncManager implements IAlipayCookieSyncManager {
    /**
     * Null until createInstance runs; volatile so a manager created on one thread is seen by calls
     * made on others.
     */
    private volatile CookieSyncManager syncManager;

    @Override
    public Object createInstance(Context context) {
        syncManager = CookieSyncManager.createInstance(context);
        return syncManager;
    }

    @Override
    public Object getInstance() {
        return syncManager;
    }

    @Override
    public void resetSync() {
        CookieSyncManager manager = syncManager;
        if (manager != null) {
            manager.resetSync();
        }
    }

    @Override
    public void run() {
        CookieSyncManager manager = syncManager;
        if (manager != null) {
            manager.run();
        }
    }

    @Override
    public void startSync() {
        CookieSyncManager manager = syncManager;
        if (manager != null) {
            manager.startSync();
        }
    }

    @Override
    public void stopSync() {
        CookieSyncManager manager = syncManager;
        if (manager != null) {
            manager.stopSync();
        }
    }

    @Override
    public void sync() {
        CookieSyncManager manager = syncManager;
        if (manager != null) {
            manager.sync();
        } else {
            // With no sync manager yet, cookies still reach storage through the CookieManager's
            // own flush.
            CookieManager.getInstance().flush();
        }
    }
}
