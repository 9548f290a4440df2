// Stand-in for the sync SDK's LinkConstants: flags the link layer shares between its parts.
package com.alipay.mobile.rome.syncsdk.constant;

public class LinkConstants {
    /** The connect timeout fired; no new timeout timer starts until it is cleared. */
    public static volatile boolean IS_LINK_TIMEOUT = false;
    /** Data arrived since the connect timeout timer started. */
    public static volatile boolean IS_ACCEPT_DATA = true;
    /** When the last received packet was handed to the sync layer (ms). */
    public static volatile long DATA_PARSE_START_TIME;

    private LinkConstants() {
    }
}
