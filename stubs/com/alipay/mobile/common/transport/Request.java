// Stand-in for mPaaS transport's Request: one download over HTTP(S) (the JDK's URL connection)
// that another thread may cancel.
package com.alipay.mobile.common.transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Request {
    private final String url;
    private volatile boolean canceled;

    public Request(String url) {
        this.url = url;
    }

    public void cancel() {
        canceled = true;
    }

    /** Writes what url holds to file; IOException when it fails or is cancelled. */
    public void fetchTo(File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (canceled) {
                    throw new IOException("canceled: " + url);
                }
                out.write(buffer, 0, n);
            }
        }
        if (canceled) {
            throw new IOException("canceled: " + url);
        }
    }
}
