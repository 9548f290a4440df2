package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;

/**
 * The resource load point that MriverEngine.enableWebDeniedErrPage registers, ahead of the
 * engine's own resource loading.
 */
public class MriverDefaultResourceInterceptorPoint implements ResourceLoadPoint {

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
