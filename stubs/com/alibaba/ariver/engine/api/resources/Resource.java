// Stand-in for the Ariver engine's Resource: one file of an app's package, by its url.
package com.alibaba.ariver.engine.api.resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Resource {
    private final String url;
    private final byte[] bytes;

    public Resource(String url, byte[] bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    public String getUrl() {
        return url;
    }

    public InputStream getStream() {
        return new ByteArrayInputStream(bytes);
    }
}
