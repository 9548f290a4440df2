// Stand-in for Ariver's AOMPFileTinyAppUtils: a mini-program names its files with virtual paths
// "https://resource/<name>"; they live in the app's files folder, under tinyapp_files, and a name
// that none has there is a file of the running app's package (a local copy of it).
package com.alibaba.ariver.commonability.file;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.runtime.AppResourceContext;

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
        File own = new File(getRootDir(), apPath.substring(VIRTUAL_PREFIX.length()));
        File packaged = own.exists() ? null : AppResourceContext.findLocalFile(apPath);
        return (packaged != null ? packaged : own).getAbsolutePath();
    }
}
