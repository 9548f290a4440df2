// Stand-in for the Ariver kernel's BundleUtils: null-safe Bundle reads.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;

public class BundleUtils {
    private BundleUtils() {
    }

    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && key != null && bundle.containsKey(key);
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    /** The value as a string (a number or boolean too), or def when absent. */
    public static String getString(Bundle bundle, String key, String def) {
        if (!contains(bundle, key)) {
            return def;
        }
        Object value = bundle.get(key);
        return value == null ? def : String.valueOf(value);
    }

    /** A boolean, or a string "true"/"false" in any case; def otherwise. */
    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        if (!contains(bundle, key)) {
            return def;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return def;
    }

    public static long getLong(Bundle bundle, String key) {
        if (!contains(bundle, key)) {
            return 0L;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
