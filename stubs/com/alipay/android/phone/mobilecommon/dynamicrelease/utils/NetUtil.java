// Stand-in for the mPaaS dynamic release's NetUtil: the kind of the active network.
package com.alipay.android.phone.mobilecommon.dynamicrelease.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {
    public enum NetLevel {
        LEVEL_NONE("none"),
        LEVEL_WIFI("wifi"),
        LEVEL_MOBILE("mobile");

        private final String desc;

        NetLevel(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private NetUtil() {
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetLevel.LEVEL_NONE.getDesc();
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetLevel.LEVEL_WIFI.getDesc() : NetLevel.LEVEL_MOBILE.getDesc();
    }
}
