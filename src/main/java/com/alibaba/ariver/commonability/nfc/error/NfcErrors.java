/*
 * Fixed BridgeResponse errors that the NFC workflow units send through a call's callback; each one
 * is built once and shared by every call.
 */
package com.alibaba.ariver.commonability.nfc.error;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

/**
 * The NFC actions' errors, in the 13000 range of the mini-program NFC API.
 */
public class NfcErrors {
    /**
     * Sent by NfcAdapterUnit when the device has no adapter; NOT_ENABLED is sent instead when
     * there is one but NFC is off.
     */
    public static final BridgeResponse NOT_SUPPORTED = new BridgeResponse.Error(13000, "NFC is not supported");
    public static final BridgeResponse NOT_ENABLED = new BridgeResponse.Error(13001, "NFC is not enabled");
    /**
     * Sent by PermissionCheckUnit.
     */
    public static final BridgeResponse NO_PERMISSION = new BridgeResponse.Error(13002, "no NFC permission");
    /**
     * Sent by TagLookupUnit when the session is missing or holds no tech.
     */
    public static final BridgeResponse NO_TAG = new BridgeResponse.Error(13013, "no tag discovered");
    /**
     * Sent by TechCheckUnit for a name that is not in its table.
     */
    public static final BridgeResponse INVALID_TECH = new BridgeResponse.Error(13014, "invalid tech");
    /**
     * Sent by SessionCheckUnit for a null or unknown instanceId.
     */
    public static final BridgeResponse INVALID_SESSION = new BridgeResponse.Error(13015, "no such NFC instance");
    public static final BridgeResponse CONNECT_FAILED = new BridgeResponse.Error(13016, "connect failed");
    public static final BridgeResponse OPERATION_FAILED = new BridgeResponse.Error(13017, "operation failed");
    public static final BridgeResponse ALREADY_DISCOVERING = new BridgeResponse.Error(13018, "NFC discovery already started");
    public static final BridgeResponse NOT_DISCOVERING = new BridgeResponse.Error(13019, "NFC discovery not started");
    public static final BridgeResponse TAG_IO_FAILED = new BridgeResponse.Error(13020, "tag I/O failed");
    public static final BridgeResponse ALREADY_CONNECTED = new BridgeResponse.Error(13021, "tag already connected");
    public static final BridgeResponse NOT_CONNECTED = new BridgeResponse.Error(13022, "tag not connected");
    public static final BridgeResponse TECH_NOT_SUPPORTED = new BridgeResponse.Error(13023, "tech not supported");
    public static final BridgeResponse INVALID_RECORDS = new BridgeResponse.Error(13024, "invalid NDEF records");

    /**
     * Constants only; never instantiated.
     */
    private NfcErrors() {
    }
}
