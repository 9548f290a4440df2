/*
 * Builds a unit for each name that scans the TechEntry table on every run. The name is only
 * checked for membership; the entry's tech class is not used here.
 */
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.jsapi.TechEntry;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.List;

/**
 * Checks that a tech name is one of the table's.
 */
public class TechCheckUnit {
    private final List<TechEntry> techTypes;

    public TechCheckUnit(List<TechEntry> techTypes) {
        this.techTypes = techTypes;
    }

    public WorkflowUnit checkTech(final String tech) {
        return new InterceptWorkflowUnit() {
            @Override
            public boolean onIntercept() {
                for (TechEntry entry : techTypes) {
                    // The match is exact and case-sensitive: with an entry "NfcA", the name "nfca"
                    // is rejected. TextUtils.equals lets a null name pass only against an entry
                    // whose name is null, and an empty table rejects every name.
                    if (TextUtils.equals(entry.name, tech)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.INVALID_TECH);
            }
        };
    }
}
