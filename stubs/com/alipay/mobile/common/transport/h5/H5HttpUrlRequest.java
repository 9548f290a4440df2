// Stand-in for mPaaS transport's H5HttpUrlRequest: an HTTP request of a page (url, method, body,
// headers, timeout).
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.http.multipart.MultipartEntity;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class H5HttpUrlRequest {
    final String url;
    final MultipartEntity entity;
    final Map<String, String> headers = new LinkedHashMap<>();
    String method = "GET";
    int timeout = 60000;
    TransportCallback callback;

    public H5HttpUrlRequest(String url, MultipartEntity entity, ArrayList<Header> headers, Map<String, String> tags) {
        this.url = url;
        this.entity = entity;
        if (headers != null) {
            for (Header header : headers) {
                this.headers.put(header.getName(), header.getValue());
            }
        }
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Monitor logs of the mPaaS network SDK, which this host does not keep. */
    public void setAsyncMonitorLog(boolean async) {
    }

    public void setBizLog(String bizLog) {
    }

    public void addTags(String key, String value) {
    }

    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    List<String> headerNames() {
        return new ArrayList<>(headers.keySet());
    }
}
