/*
 * Builds a native-render page's HTTP answer with chained setters that write straight into one
 * response object, which build then hands back.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.antfin.cube.platform.handler.CKHttpResponse;

/**
 * The answer to a native-render page's request: a status and body, or an error code and message.
 */
public class NXIMFHttpResponse extends CKHttpResponse {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Every setter fills in this one response, and build returns this same instance, so
         * setters called after build still change it and a second build gives the same object.
         */
        private final NXIMFHttpResponse response = new NXIMFHttpResponse();

        public Builder statusCode(int statusCode) {
            response.statusCode = statusCode;
            return this;
        }

        public Builder data(byte[] data) {
            response.data = data;
            return this;
        }

        public Builder errorCode(String errorCode) {
            response.errorCode = errorCode;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            response.errorMessage = errorMessage;
            return this;
        }

        public NXIMFHttpResponse build() {
            return response;
        }
    }
}
