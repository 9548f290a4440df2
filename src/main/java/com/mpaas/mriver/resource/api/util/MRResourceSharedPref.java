/*
 * Provides static typed getters and setters over the private preference file
 * "mriver_resource_storage", plus one string read from the app's default preferences. Each
 * accessor fetches the application context from MRAppUtil. When that context is null, getters
 * return the caller's default and setters and remove do nothing. The file handle is opened lazily
 * and then kept in a static field for the life of the process. Writes use apply(), so they are
 * queued and not yet on disk when a setter returns.
 */
package com.mpaas.mriver.resource.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",
        Product = ":com-mpaas-mriver-mriverresource",
        Level = "product",
        BundleName = "com-mpaas-mriver-mriverresource")
public class MRResourceSharedPref {
    /**
     * Set on the first get call; after that, the context argument to get is ignored.
     */
    private static SharedPreferences resourceStorage;

    /**
     * A separate file from resourceStorage, read only by getStringFromDefault.
     */
    private static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences get(Context context) {
        if (resourceStorage == null) {
            resourceStorage = context.getSharedPreferences("mriver_resource_storage", Context.MODE_PRIVATE);
        }
        return resourceStorage;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defaultValue;
        } else {
            return get(context).getBoolean(key, defaultValue);
        }
    }

    public static long getLong(String key, long defaultValue) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defaultValue;
        } else {
            return get(context).getLong(key, defaultValue);
        }
    }

    public static String getString(String key, String defaultValue) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defaultValue;
        } else {
            return get(context).getString(key, defaultValue);
        }
    }

    /**
     * Reads the default preferences file, not mriver_resource_storage, so values stored with
     * setString are not seen here.
     */
    public static String getStringFromDefault(String key, String defaultValue) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return defaultValue;
        } else {
            return getDefaultPreferences(context).getString(key, defaultValue);
        }
    }

    /**
     * Removing a key that is absent leaves the file unchanged; later getters for it return their
     * defaults.
     */
    public static void remove(String key) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            get(context).edit().remove(key).apply();
        }
    }

    public static void setBoolean(String key, boolean value) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            get(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void setLong(String key, long value) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            get(context).edit().putLong(key, value).apply();
        }
    }

    public static void setString(String key, String value) {
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return;
        } else {
            get(context).edit().putString(key, value).apply();
        }
    }
}
