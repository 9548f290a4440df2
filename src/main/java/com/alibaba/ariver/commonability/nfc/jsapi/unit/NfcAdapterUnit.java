/*
 * Guards a workflow on the NfcService's adapter state: one isEnabled check decides whether to
 * stop, and isSupported then picks the error.
 */
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * Stops a call when the device has no NFC adapter, or NFC is off.
 */
public class NfcAdapterUnit extends InterceptWorkflowUnit {
    private final NfcService nfcService;

    public NfcAdapterUnit(NfcService nfcService) {
        this.nfcService = nfcService;
    }

    @Override
    public boolean onIntercept() {
        return !nfcService.isEnabled();
    }

    @Override
    public void onError(BridgeCallback callback) {
        // isEnabled is false both without an adapter and with NFC off, so this picks between them:
        // no adapter gives 13000, an adapter that is off gives 13001.
        callback.sendBridgeResponse(nfcService.isSupported() ? NfcErrors.NOT_ENABLED : NfcErrors.NOT_SUPPORTED);
    }
}
