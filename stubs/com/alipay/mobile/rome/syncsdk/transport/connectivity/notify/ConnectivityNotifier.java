// Stand-in for the sync SDK's ConnectivityNotifier, which passes connectivity changes on to the
// transport (Amnet). There is no Amnet here, so it logs the change.
package com.alipay.mobile.rome.syncsdk.transport.connectivity.notify;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class ConnectivityNotifier {
    private ConnectivityNotifier() {
    }

    public static void onConnectivityChanged(Context context, Intent intent) {
        LogUtils.d("ConnectivityNotifier", "connectivity changed: " + intent);
    }
}
