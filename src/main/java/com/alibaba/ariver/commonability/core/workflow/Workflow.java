package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the units of one bridge call in the order they were added, until one of them stops the
 * chain. analyse records which ability the call used, for the ability's statistics.
 */
public class Workflow {
    private static final String TAG = "CommonAbility#Workflow";

    private final BridgeCallback callback;

    private final List<WorkflowUnit> units = new ArrayList<>();

    private Workflow(BridgeCallback callback) {
        this.callback = callback;
    }

    public static Workflow create(BridgeCallback callback) {
        return new Workflow(callback);
    }

    public Workflow analyse(String abilityId, String appId) {
        return analyse(abilityId, appId, null);
    }

    public Workflow analyse(String abilityId, String appId, JSONObject request) {
        RVLogger.d(TAG, "ability " + abilityId + " of app " + appId + (request == null ? "" : ": " + request));
        return this;
    }

    public Workflow addUnit(WorkflowUnit unit) {
        units.add(unit);
        return this;
    }

    public void onTrigger() {
        for (WorkflowUnit unit : units) {
            if (!unit.run(callback)) {
                return;
            }
        }
    }
}
