package com.alipay.mobile.rome.syncservice.up;

import com.alipay.mobile.rome.longlinkservice.ISyncUpResp;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;

/**
 * An upstream message with its callback type and response callback, to be sent on the uplink
 * executor.
 */
public class SyncUpInfoWrapper {
    public SyncUpMessage syncUpMessage;
    public SyncUplinkCallbackType callbackType;
    public ISyncUpResp syncUpResp;
}
