// Stand-in for the Ariver resource module's RVResourceUtils: compares dotted versions part by part.
package com.alibaba.ariver.resource.api;

public final class RVResourceUtils {
    private RVResourceUtils() {
    }

    /** Below 0, 0 or above 0 as version1 is lower than, equal to or higher than version2; null is lowest. */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return version1 == null ? (version2 == null ? 0 : -1) : 1;
        }
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
