package com.alibaba.ariver.commonability.nfc.jsapi;

import android.nfc.tech.TagTechnology;

/**
 * A page's handle on one tech of the current tag, under the page's instanceId.
 */
public class NfcSession {
    public final String instanceId;

    public TagTechnology tech;

    public NfcSession(String instanceId) {
        this.instanceId = instanceId;
    }
}
