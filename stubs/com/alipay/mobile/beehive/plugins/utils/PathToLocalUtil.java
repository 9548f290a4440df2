// Stand-in for beehive's PathToLocalUtil: a mini-program's local file id (apml..., from the
// multimedia tool service) and the path it stands for.
package com.alipay.mobile.beehive.plugins.utils;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class PathToLocalUtil {
    private PathToLocalUtil() {
    }

    public static boolean isAPFilePath(String src, String type) {
        return src != null && src.startsWith("apml");
    }

    /** The path of the local id, or null when it is unknown. */
    public static String decodeAbsPath(String src, String type) {
        APMToolService tools = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(APMToolService.class.getName());
        return tools == null ? null : tools.decodeToPath(src);
    }
}
