// Stand-in for Ariver's AOMPFileTinyAppUtils: a mini-program names its files with virtual paths
// "https://resource/<name>"; they live in the app's files folder, under tinyapp_files, and a name
// that none has there is a file of the running app's package (a local copy of it). A name
// "apml<id>.<type>" is a local id that the host's file proxy (the multimedia tool service) made
// for a file elsewhere: it resolves to that file.
package com.alibaba.ariver.commonability.file;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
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
        String name = apPath.substring(VIRTUAL_PREFIX.length());
        RVFileAbilityProxy files = RVProxy.get(RVFileAbilityProxy.class);
        if (name.startsWith("apml") && files != null) {
            String path = files.queryPathByLocalId(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        File own = new File(getRootDir(), name);
        File packaged = own.exists() ? null : AppResourceContext.findLocalFile(apPath);
        return (packaged != null ? packaged : own).getAbsolutePath();
    }
}
