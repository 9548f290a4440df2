/*
 * Makes a check unit for each call, bound to one instanceId and to the session map it was given.
 * The map is looked up when the workflow runs, so sessions added after checkSession still count.
 */
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.jsapi.NfcSession;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.Map;

/**
 * Checks that getNFCTag made a session under the instanceId.
 */
public class SessionCheckUnit {
    private final Map<String, NfcSession> sessions;

    public SessionCheckUnit(Map<String, NfcSession> sessions) {
        this.sessions = sessions;
    }

    public WorkflowUnit checkSession(final String instanceId) {
        return new InterceptWorkflowUnit() {
            @Override
            public boolean onIntercept() {
                // Only the key's presence is tested; whether its session holds a tag tech is
                // TagLookupUnit's check. A null instanceId stops the call before the map is
                // touched.
                return instanceId == null || !sessions.containsKey(instanceId);
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.INVALID_SESSION);
            }
        };
    }
}
