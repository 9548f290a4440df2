package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * A check: when onIntercept is true, onError answers and the chain stops.
 */
public abstract class InterceptWorkflowUnit extends WorkflowUnit {
    public abstract boolean onIntercept();

    public abstract void onError(BridgeCallback callback);

    @Override
    protected final boolean run(BridgeCallback callback) {
        if (onIntercept()) {
            onError(callback);
            return false;
        }
        return true;
    }
}
