// Stand-in for the Ariver engine's Resource: a file of an app's package.
package com.alibaba.ariver.engine.api.resources;

import java.io.InputStream;

public interface Resource {
    String getUrl();

    String getMimeType();

    String getEncoding();

    byte[] getBytes();

    InputStream getStream();
}
