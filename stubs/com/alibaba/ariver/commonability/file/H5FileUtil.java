// Stand-in for Ariver's H5FileUtil.
package com.alibaba.ariver.commonability.file;

import java.io.File;

public class H5FileUtil {
    private H5FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
