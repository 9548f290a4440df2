// Stand-in for mPaaS transport's multipart Part: one part of a multipart/form-data body.
package com.alipay.mobile.common.transport.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class Part {
    private final String name;

    protected Part(String name) {
        this.name = name;
    }

    /** The part's header lines. */
    protected String head(String extra, String contentType) {
        return "Content-Disposition: form-data; name=\"" + name + "\"" + extra + "\r\n"
                + (contentType == null || contentType.isEmpty() ? "" : "Content-Type: " + contentType + "\r\n")
                + "\r\n";
    }

    protected abstract String head();

    protected abstract long dataLength();

    protected abstract void writeData(OutputStream out) throws IOException;

    long length(String boundary) {
        return bytes("--" + boundary + "\r\n" + head()).length + dataLength() + 2;
    }

    void write(OutputStream out, String boundary) throws IOException {
        out.write(bytes("--" + boundary + "\r\n" + head()));
        writeData(out);
        out.write(bytes("\r\n"));
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
