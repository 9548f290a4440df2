// Stand-in for the Ariver resource module's OfflineResource: a package file held in memory; its
// type comes from the URL's extension.
package com.alibaba.ariver.resource.api.content;

import android.webkit.MimeTypeMap;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class OfflineResource implements Resource {
    private final String url;
    private final byte[] bytes;

    public OfflineResource(String url, byte[] bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMimeType() {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public InputStream getStream() {
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }
}
