// Stand-in for the sync SDK's DirectDataHandler, which hands the payload of a direct (2001) packet
// to the transport's direct-data consumers. This app has none, so it logs the payload.
package com.alipay.mobile.rome.syncsdk.transport.handler;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class DirectDataHandler {
    private DirectDataHandler() {
    }

    public static void handle(String data) {
        LogUtils.i("DirectDataHandler", "direct data: " + data);
    }
}
