// Stand-in for the sync SDK's SyncStore: the SDK's own small values (e.g. "flow_control"), kept in
// the preferences file "sync_store".
package com.alipay.mobile.rome.syncsdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

public class SyncStore {
    private static SharedPreferences preferences;

    private SyncStore() {
    }

    /** Opens the store once the app is there. */
    public static synchronized void init() {
        if (preferences == null) {
            preferences = AppContextHelper.getApplicationContext().getSharedPreferences("sync_store", Context.MODE_PRIVATE);
        }
    }

    public static synchronized void putString(Context context, String key, String value) {
        open(context).edit().putString(key, value).apply();
    }

    public static synchronized String getString(Context context, String key) {
        return open(context).getString(key, null);
    }

    public static synchronized void remove(Context context, String key) {
        open(context).edit().remove(key).apply();
    }

    private static SharedPreferences open(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("sync_store", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
