// Stand-in for Ariver's TinyAppFileUtils.
package com.alibaba.ariver.commonability.file;

public class TinyAppFileUtils {
    private TinyAppFileUtils() {
    }

    /** Whether the path climbs to a parent folder ("../"), which a mini-program may not. */
    public static boolean containsRelativeParentPath(String path) {
        return path != null && (path.contains("../") || path.contains("..\\") || path.endsWith(".."));
    }
}
