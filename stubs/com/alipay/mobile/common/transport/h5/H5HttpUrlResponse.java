// Stand-in for mPaaS transport's H5HttpUrlResponse: the status, headers and body of an answer.
package com.alipay.mobile.common.transport.h5;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class H5HttpUrlResponse {
    private final int code;
    private final HttpUrlHeader header;
    private final byte[] body;

    H5HttpUrlResponse(int code, HttpUrlHeader header, byte[] body) {
        this.code = code;
        this.header = header;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public HttpUrlHeader getHeader() {
        return header;
    }

    public InputStream getInputStream() {
        return body == null ? null : new ByteArrayInputStream(body);
    }

    /** The response's headers. */
    public static class HttpUrlHeader {
        private final Header[] headers;

        HttpUrlHeader(List<Header> headers) {
            this.headers = headers.toArray(new Header[0]);
        }

        public Header[] getAllHeaders() {
            return headers;
        }

        static Header of(String name, String value) {
            return new BasicHeader(name, value);
        }
    }
}
