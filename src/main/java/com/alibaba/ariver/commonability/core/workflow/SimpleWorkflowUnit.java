package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * A step that does its work and lets the chain go on.
 */
public abstract class SimpleWorkflowUnit extends WorkflowUnit {
    public abstract void onProcess(BridgeCallback callback);

    @Override
    protected final boolean run(BridgeCallback callback) {
        onProcess(callback);
        return true;
    }
}
