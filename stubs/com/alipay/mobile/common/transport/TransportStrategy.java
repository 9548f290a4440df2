// Stand-in for mPaaS network SDK's TransportStrategy: which transports the app may use. This app
// has no Amnet (MMTP/Bifrost) transport, so the sync link is kept by the sync SDK itself.
package com.alipay.mobile.common.transport;

import android.content.Context;

public class TransportStrategy {
    private TransportStrategy() {
    }

    public static boolean isEnabledAmnet(Context context) {
        return false;
    }

    public static boolean isEnabledOnlyUseBifrostH2(Context context) {
        return false;
    }

    public static boolean isUseEnhanceNetworkFromMetaData(Context context) {
        return false;
    }
}
