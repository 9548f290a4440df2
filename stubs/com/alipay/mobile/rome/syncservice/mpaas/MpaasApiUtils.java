// Stand-in for the sync service's MpaasApiUtils, which joins the sync service to the mPaaS API
// facade (MPSync). The facade here calls the service directly, so there is nothing to join.
package com.alipay.mobile.rome.syncservice.mpaas;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class MpaasApiUtils {
    private MpaasApiUtils() {
    }

    public static void init() {
        LogUtils.d("MpaasApiUtils", "init");
    }
}
