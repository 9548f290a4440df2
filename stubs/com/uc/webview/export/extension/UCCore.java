// Stand-in for the UC SDK's UCCore: global options, the extraction of a compressed UC core (the
// core stand-in that the app ships is a zip) and the start of a UC core (a SetupTask).
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.internal.setup.UCSetupException;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UCCore {
    private static final Map<String, Object> OPTIONS = new ConcurrentHashMap<>();

    private UCCore() {
    }

    public static void setGlobalOption(String key, Object value) {
        OPTIONS.put(key, value);
    }

    public static void extractWebCoreLibraryIfNeeded(Context context, String zipPath, String targetDir, boolean fromSdcard) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UCSetupException("can't extract the UC core " + zipPath + ": " + e);
        }
    }

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }
}
