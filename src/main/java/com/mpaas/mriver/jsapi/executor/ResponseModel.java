package com.mpaas.mriver.jsapi.executor;

/**
 * The answer of a screen that an API opened for the user, to the request it was started for.
 */
public class ResponseModel {
    public final String serviceId;

    public ResponseModel(String serviceId) {
        this.serviceId = serviceId;
    }
}
