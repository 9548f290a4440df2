/*
 * Reports whether the active network is Wi-Fi or Ethernet, using MRAppUtil's application context
 * and the platform ConnectivityManager. It returns false when there is no context, when there is
 * no active network, or when the query throws.
 */
package com.mpaas.mriver.resource.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",
        Product = ":com-mpaas-mriver-mriverresource",
        Level = "product",
        BundleName = "com-mpaas-mriver-mriverresource")
public class MRDeviceUtil {
    @SuppressLint("MissingPermission")
    public static boolean isInWifi() {
        Context context = MRAppUtil.getAppContext();
        if (null == context) {
            return false;
        }

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        try {
            // Any throwable is logged and leaves netInfo null, so the method reports false instead
            // of failing.
            netInfo = conMan.getActiveNetworkInfo();
        } catch (Throwable t) {
            RVLogger.e("MRV.AriverRes", "get network info exception.", t);
        }

        if (netInfo != null) {
            int type = netInfo.getType();

            // Ethernet counts the same as Wi-Fi; every other network type falls through to false.
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            }
        }

        return false;
    }
}
