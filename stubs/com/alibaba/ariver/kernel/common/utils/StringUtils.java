// Stand-in for the Ariver kernel's StringUtils.
package com.alibaba.ariver.kernel.common.utils;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
