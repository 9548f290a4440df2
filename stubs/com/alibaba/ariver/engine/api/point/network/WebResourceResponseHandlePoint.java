// Stand-in for the Ariver engine's WebResourceResponseHandlePoint: hears the body a page got for a url.
package com.alibaba.ariver.engine.api.point.network;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

public interface WebResourceResponseHandlePoint extends Extension {
    void onHandleResponse(String url, boolean fromCache, boolean isMainDoc, byte[] data, String mimeType,
                          Map<String, String> headers);
}
