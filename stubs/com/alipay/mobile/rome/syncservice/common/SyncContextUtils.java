// Stand-in for the sync service's SyncContextUtils: the current user, and whether a namespace (an
// app name) is the default one, the main app's.
package com.alipay.mobile.rome.syncservice.common;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;

public class SyncContextUtils {
    private SyncContextUtils() {
    }

    public static String getUserId() {
        return LongLinkAppInfo.getInstance().getUserId();
    }

    public static boolean isDefaultNamespace(String namespace) {
        return TextUtils.isEmpty(namespace) || namespace.equals(LongLinkAppInfo.getInstance().getMainAppName());
    }
}
