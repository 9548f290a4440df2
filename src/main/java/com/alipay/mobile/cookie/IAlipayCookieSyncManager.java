package com.alipay.mobile.cookie;

import android.content.Context;

/**
 * A cookie sync manager that AlipayCookieSyncManager forwards its calls to.
 */
public interface IAlipayCookieSyncManager {
    Object createInstance(Context context);

    Object getInstance();

    void resetSync();

    void run();

    void startSync();

    void stopSync();

    void sync();
}
