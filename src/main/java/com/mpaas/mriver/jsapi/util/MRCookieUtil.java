/*
 * Reads and writes cookies through the shared AlipayCookieManager for the mini-app JS APIs.
 * getCookie first looks up the full URL and, when that yields nothing, retries with the URL's
 * host; setCookie turns cookie acceptance on, stores the value and then syncs through
 * CookieSyncManager. Both catch every Throwable, so callers never see an exception: a failed read
 * returns null and a failed write is only logged.
 */
package com.mpaas.mriver.jsapi.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alipay.mobile.cookie.AlipayCookieManager;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

public class MRCookieUtil {

    public static String getCookie(String url) {
        String value = null;
        try {
            RVLogger.debug("H5CookieUtil", "getCookie : " + url);
            AlipayCookieManager instance = AlipayCookieManager.getInstance();
            value = instance.getCookie(url);
            // An empty or null result for the full URL falls back to the host alone; if parsing
            // gives no Uri or the host is empty, value stays as the first lookup returned.
            if (TextUtils.isEmpty(value)) {
                // try getCookie from domain
                Uri uri = UrlUtils.parseUrl(url);
                String domain = uri != null ? uri.getHost() : null;
                if (uri != null && !TextUtils.isEmpty(domain)) {
                    value = instance.getCookie(domain);
                }
            }
            if (RVKernelUtils.isDebug()) {
                RVLogger.d("H5CookieUtil", "getCookie for " + url + " value: " + value);
            }
            RVLogger.debug("H5CookieUtil", "getCookie : " + url);
        } catch (Throwable t) {
            RVLogger.e("H5CookieUtil", t);
            value = null;
        }
        return value;
    }

    public static void setCookie(String url, String value) {
        if (RVKernelUtils.isDebug()) {
            RVLogger.d("H5CookieUtil", "setCookie for " + url + " value: " + value);
        }
        try {
            AlipayCookieManager instance = AlipayCookieManager.getInstance();
            instance.setAcceptCookie(true);
            instance.setCookie(url, value);
            CookieSyncManager.createInstance(MRAppUtil.getAppContext()).sync();
        } catch (Throwable t) {
            RVLogger.e("H5CookieUtil", t);
        }
    }
}
