package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * Stops a call when the app may not use NFC (android.permission.NFC), or no page has set the
 * service up yet (getNFCAdapter first).
 */
public class PermissionCheckUnit extends InterceptWorkflowUnit {
    private final NfcService nfcService;

    public PermissionCheckUnit(NfcService nfcService) {
        this.nfcService = nfcService;
    }

    @Override
    public boolean onIntercept() {
        return !nfcService.hasPermission();
    }

    @Override
    public void onError(BridgeCallback callback) {
        callback.sendBridgeResponse(NfcErrors.NO_PERMISSION);
    }
}
