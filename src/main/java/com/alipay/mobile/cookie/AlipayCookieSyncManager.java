/*
 * Forwards cookie-sync calls to a swappable IAlipayCookieSyncManager held in a static field. The
 * private constructor installs AlipayDefaultCookieSyncManager. It runs once, when SingletonHolder
 * first builds the instance, and later calls go to whichever delegate is current.
 */
package com.alipay.mobile.cookie;

import android.content.Context;

public class AlipayCookieSyncManager {
    public static AlipayCookieSyncManager get() {
        return SingletonHolder.getInstance();
    }

    private static void createDelegateInstance(Context context) {
        delegate.createInstance(context);
    }

    public static AlipayCookieSyncManager createInstance(Context context) {
        // Calling get() loads SingletonHolder, whose instance construction fills delegate; without
        // it the first static call would dereference null.
        if (delegate == null) {
            get();
        }
        createDelegateInstance(context);
        return get();
    }

    public static AlipayCookieSyncManager getInstance() {
        if (delegate == null) {
            get();
        }
        // The delegate's own getInstance result is discarded; callers always get this wrapper
        // back.
        delegate.getInstance();
        return get();
    }

    public void resetSync() {
        delegate.resetSync();
    }

    public void run() {
        delegate.run();
    }

    public synchronized void setCustomCookieSyncManager(IAlipayCookieSyncManager alipayCookieSyncManager) {
        delegate = alipayCookieSyncManager;
    }

    public void startSync() {
        delegate.startSync();
    }

    public void stopSync() {
        delegate.stopSync();
    }

    public void sync() {
        delegate.sync();
    }

    public static class SingletonHolder {
        private static final AlipayCookieSyncManager instance = new AlipayCookieSyncManager();

        private SingletonHolder() {}

        public static AlipayCookieSyncManager getInstance() {
            return instance;
        }
    }

    // set when the singleton is created
    private static IAlipayCookieSyncManager delegate;

    private AlipayCookieSyncManager() {
        delegate = new AlipayDefaultCookieSyncManager();
    }
}
