// Stand-in for the Ariver kernel's IOUtils: reads assets and streams.
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {
    private IOUtils() {
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAsset(Resources resources, String name) {
        if (resources == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(name)) {
            return new String(readToByte(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RVLogger.w("IOUtils", "readAsset " + name, e);
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    /** Gives a buffer of getBuf back (this host keeps no pool). */
    public static void returnBuf(byte[] buf) {
    }

    /** The stream's bytes; as far as they could be read when it fails (none for no stream). */
    public static byte[] readToByte(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            RVLogger.w("IOUtils", "readToByte", e);
        }
        return out.toByteArray();
    }
}
