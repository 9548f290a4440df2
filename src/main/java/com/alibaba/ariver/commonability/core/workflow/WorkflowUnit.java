package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * One step of a Workflow. A unit answers the callback itself when it ends the chain.
 */
public abstract class WorkflowUnit {
    /**
     * Runs this step; returns false when the chain stops here.
     */
    protected abstract boolean run(BridgeCallback callback);
}
