/*
 * Reads and writes boolean developer switches in private shared preferences. With no context
 * available, reads return the caller's default and writes are dropped.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

/**
 * Developer switches of the container, kept in the app's preferences ("h5_dev_config").
 */
public class H5DevConfig {

    private static SharedPreferences preferences() {
        Context context = ProcessUtils.getContext();
        return context == null ? null : context.getSharedPreferences("h5_dev_config", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanConfig(String key, boolean def) {
        SharedPreferences preferences = preferences();
        return preferences == null ? def : preferences.getBoolean(key, def);
    }

    public static void setBooleanConfig(String key, boolean value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply() saves in the background: the new value can be read at once but may not be on
            // disk yet.
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
