/*
 * Builds a unit for each instanceId that reads the shared session map at run time and stops the
 * call with NO_TAG when the session has no tag tech.
 */
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.jsapi.NfcSession;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.Map;

/**
 * Checks that the session under the instanceId holds a tag's tech (the tag has that tech).
 */
public class TagLookupUnit {
    private final Map<String, NfcSession> sessions;

    public TagLookupUnit(Map<String, NfcSession> sessions) {
        this.sessions = sessions;
    }

    public WorkflowUnit lookupTag(final String instanceId) {
        return new InterceptWorkflowUnit() {
            @Override
            public boolean onIntercept() {
                NfcSession session = sessions.get(instanceId);
                // A missing session also lands here, so run alone this answers NO_TAG where
                // SessionCheckUnit would answer INVALID_SESSION. Putting the session check first
                // keeps the two errors distinct.
                return session == null || session.tech == null;
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.NO_TAG);
            }
        };
    }
}
