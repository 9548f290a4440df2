package com.mpaas.mriver.jsapi.executor;

/**
 * Gets the answer of the screen that a request opened.
 */
public interface ResponseCallback {
    void onResponse(ResponseModel responseModel);
}
