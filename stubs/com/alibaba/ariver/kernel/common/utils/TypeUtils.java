// Stand-in for the Ariver kernel's TypeUtils: numbers from strings, 0 when they aren't numbers.
package com.alibaba.ariver.kernel.common.utils;

public final class TypeUtils {
    private TypeUtils() {
    }

    public static int parseInt(String value) {
        return (int) parseLong(value);
    }

    public static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
