package com.mpaas.mriver.jsapi.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File checks of the upload API.
 */
public class FileUtils {

    /** Whether the path is a bare file-system path, which a mini-program may not name directly. */
    public static boolean isLocalPath(String path) {
        return path != null && path.startsWith("/");
    }

    /** Whether the path names a readable file. */
    public static boolean checkFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead();
    }

    public static byte[] fileToByte(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
