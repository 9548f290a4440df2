// Stand-in for Ariver's AOMPFileTinyAppUtils: a mini-program names its files with virtual paths
// "https://resource/<name>"; they live in the app's files folder, under tinyapp_files.
package com.alibaba.ariver.commonability.file;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.io.File;

public class AOMPFileTinyAppUtils {
    public static final String VIRTUAL_PREFIX = "https://resource/";

    private AOMPFileTinyAppUtils() {
    }

    /** The folder of the mini-programs' files. */
    public static File getRootDir() {
        return new File(RVProxy.get(RVEnvironmentService.class).getApplicationContext().getFilesDir(),
                "tinyapp_files");
    }

    /** The local path of a virtual path; any other path as it is. */
    public static String getLocalPathFromId(String id) {
        return id != null && id.startsWith(VIRTUAL_PREFIX) ? transferApPathToLocalPath(id) : id;
    }

    public static String transferApPathToLocalPath(String apPath) {
        return new File(getRootDir(), apPath.substring(VIRTUAL_PREFIX.length())).getAbsolutePath();
    }
}
