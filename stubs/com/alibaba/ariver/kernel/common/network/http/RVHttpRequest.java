// Stand-in for the Ariver kernel's RVHttpRequest.
package com.alibaba.ariver.kernel.common.network.http;

public class RVHttpRequest {
    public String url;
    public String method;
    public byte[] requestData;
    public int timeout;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final RVHttpRequest request = new RVHttpRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder requestData(byte[] data) {
            request.requestData = data;
            return this;
        }

        public Builder timeout(int timeout) {
            request.timeout = timeout;
            return this;
        }

        public Builder useSpdy(boolean useSpdy) {
            return this;
        }

        public RVHttpRequest build() {
            return request;
        }
    }
}
