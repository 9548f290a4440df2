// Stand-in for mPaaS transport's StringPart: a form field.
package com.alipay.mobile.common.transport.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends Part {
    private final byte[] value;

    public StringPart(String name, String value) {
        super(name);
        this.value = bytes(value);
    }

    @Override
    protected String head() {
        return head("", null);
    }

    @Override
    protected long dataLength() {
        return value.length;
    }

    @Override
    protected void writeData(OutputStream out) throws IOException {
        out.write(value);
    }
}
