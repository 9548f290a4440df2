// Stand-in for the Ariver kernel's ZipUtils: unpacks a zip file into a folder.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    /** Unpacks zipPath into folder; false when it can't be read or an entry would land outside. */
    public static boolean unZip(String zipPath, String folder) {
        try {
            return unZip(new FileInputStream(zipPath), folder);
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks a zip stream into folder (and closes it). */
    public static boolean unZip(InputStream zip, String folder) {
        File root = new File(folder);
        try (ZipInputStream in = new ZipInputStream(zip)) {
            String rootPath = root.getCanonicalPath() + File.separator;
            boolean any = false;
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                copy(in, new FileOutputStream(out));
            }
            return any;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (OutputStream o = out) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                o.write(buffer, 0, n);
            }
        }
    }
}
