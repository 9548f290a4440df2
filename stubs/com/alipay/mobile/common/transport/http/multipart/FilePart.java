// Stand-in for mPaaS transport's FilePart: a file field (application/octet-stream when no type is given).
package com.alipay.mobile.common.transport.http.multipart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FilePart extends Part {
    private final File file;
    private final String contentType;

    public FilePart(String name, File file, String contentType) {
        super(name);
        this.file = file;
        this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
    }

    @Override
    protected String head() {
        return head("; filename=\"" + file.getName() + "\"", contentType);
    }

    @Override
    protected long dataLength() {
        return file.length();
    }

    @Override
    protected void writeData(OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }
}
