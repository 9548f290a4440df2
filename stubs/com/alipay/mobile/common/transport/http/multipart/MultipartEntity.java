// Stand-in for mPaaS transport's MultipartEntity: a multipart/form-data body of its parts.
package com.alipay.mobile.common.transport.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class MultipartEntity {
    private final List<Part> parts;
    private final String boundary = "----MultipartBoundary" + UUID.randomUUID().toString().replace("-", "");

    public MultipartEntity(List<Part> parts) {
        this.parts = parts;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public long getContentLength() {
        long length = Part.bytes("--" + boundary + "--\r\n").length;
        for (Part part : parts) {
            length += part.length(boundary);
        }
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            part.write(out, boundary);
        }
        out.write(Part.bytes("--" + boundary + "--\r\n"));
        out.flush();
    }
}
