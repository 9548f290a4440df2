package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;

/**
 * The resource load point that MriverEngine.enableWebDeniedErrPage registers, ahead of the
 * engine's own resource loading.
 */
public class MriverDefaultResourceInterceptorPoint implements ResourceLoadPoint {

    /** Nothing from the packages: the resource loads as the engine loads it. */
    @Override
    public Resource load(ResourceLoadContext context) {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
