package com.alipay.mobile.rome.syncsdk.connection;

/**
 * State of the long link as the sync layer sees it.
 */
public enum LinkState {
    CONNECTING,
    CONNECTED,
    NOT_AVAILABLE,
    CONNECT_FAILED
}
