// Stand-in for the UC SDK's UCCore: global options and the start of a UC core (a SetupTask).
// There is no UC core extractor here.
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.internal.setup.UCSetupException;
import com.uc.webview.export.utility.SetupTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UCCore {
    private static final Map<String, Object> OPTIONS = new ConcurrentHashMap<>();

    private UCCore() {
    }

    public static void setGlobalOption(String key, Object value) {
        OPTIONS.put(key, value);
    }

    public static void extractWebCoreLibraryIfNeeded(Context context, String zipPath, String targetDir, boolean fromSdcard) {
        throw new UCSetupException("no UC core extractor on this host: " + zipPath);
    }

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}
