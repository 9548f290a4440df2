// Stand-in for the sync SDK's SpdyState: whether the link may go over SPDY. The sync gateway of
// this app speaks the plain long link only.
package com.alipay.mobile.rome.syncsdk.transport;

public class SpdyState {
    private SpdyState() {
    }

    public static boolean isSpdySwitchOn() {
        return false;
    }

    public static boolean isStableToUseSpdy() {
        return false;
    }
}
