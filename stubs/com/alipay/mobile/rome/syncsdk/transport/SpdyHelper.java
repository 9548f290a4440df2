// Stand-in for the sync SDK's SpdyHelper: told when a SPDY link missed a reply. There is no SPDY
// link here (SpdyState), so it only logs.
package com.alipay.mobile.rome.syncsdk.transport;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class SpdyHelper {
    private SpdyHelper() {
    }

    public static void onReplyTimeout() {
        LogUtils.w("SpdyHelper", "onReplyTimeout");
    }
}
