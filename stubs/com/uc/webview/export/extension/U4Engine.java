// Stand-in for the UC kernel's U4Engine: where a UC core lies. A core that runs is the app's native
// library folder when it holds libwebviewuc.so; a compressed core would be extracted under the
// app's ucmsdk folder. This host ships no compressed core, so there is none to extract.
package com.uc.webview.export.extension;

import android.content.Context;

import java.io.File;

public final class U4Engine {
    private U4Engine() {
    }

    /** The folder of the core that runs, or null. */
    public static File getRunningDir(Context context, boolean create) {
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        return libDir != null && new File(libDir, "libwebviewuc.so").isFile() ? new File(libDir) : null;
    }

    /** The folder the compressed core is extracted to, or null without one. */
    public static File getExtractDir(Context context, String compressedFilePath) {
        if (compressedFilePath == null) {
            return null;
        }
        return new File(context.getDir("ucmsdk", Context.MODE_PRIVATE), new File(compressedFilePath).getName());
    }

    /** The compressed core shipped with the app: none on this host. */
    public static String getInnerCompressedFilePath(Context context) {
        return null;
    }
}
