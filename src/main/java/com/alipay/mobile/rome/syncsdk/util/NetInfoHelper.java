/*
 * Reads the device's current connectivity from ConnectivityManager and the legacy Proxy API and
 * reduces it to a type label, an integer type, a proxy host or an availability flag. Every method
 * catches exceptions, logs them through FileLogger and returns a fallback (null, -1 or false)
 * instead of throwing. isWifiNetType builds on getActiveNetType; the other methods query the
 * system on their own and share no state.
 */
package com.alipay.mobile.rome.syncsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.FileLogger;

import org.apache.http.HttpHost;

public class NetInfoHelper {
    public static final String NET_TYPE_INTERNET = "internet";
    public static final String NET_TYPE_MOBILE = "mobile";
    public static final String NET_TYPE_UNKNOWN = "unknown";
    public static final String NET_TYPE_WIFI = "wifi";

    /**
     * Returns null when there is no active network, when the type matches none of the known names,
     * or on failure. Returns "unknown" when the type name is empty. Wifi and internet names are
     * matched ignoring case and mapped to the lowercase constants, so "WIFI" yields "wifi". A type
     * such as "ETHERNET" yields null.
     */
    public static String getActiveNetType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return null;
            }
            String typeName = activeNetworkInfo.getTypeName();
            if (TextUtils.isEmpty(typeName)) {
                return NET_TYPE_UNKNOWN;
            }
            if (NET_TYPE_WIFI.equalsIgnoreCase(typeName)) {
                return NET_TYPE_WIFI;
            }
            if (NET_TYPE_INTERNET.equalsIgnoreCase(typeName)) {
                return NET_TYPE_INTERNET;
            }
            if (NET_TYPE_MOBILE.equalsIgnoreCase(typeName)) {
                // For mobile networks the APN name is reported instead of the type
                String extraInfo = activeNetworkInfo.getExtraInfo();
                // A mobile network with empty extra info falls through to the null return rather
                // than "mobile".
                if (!TextUtils.isEmpty(extraInfo)) {
                    return extraInfo;
                }
            }
            return null;
        } catch (Exception e) {
            FileLogger.logErrorWrapped("getActiveNetType: [ Exception ", e, " ]", "NetInfoHelper");
            return null;
        }
    }

    public static int getNetworkType(Context context) {
        // -1 is the sentinel for "no active network" or a failed query; otherwise the value is one
        // of the ConnectivityManager TYPE_* constants.
        int networkType = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkType = activeNetworkInfo.getType();
            }
        } catch (Exception e) {
            FileLogger.logErrorWrapped("getNetworkType: [ Exception ", e, " ]", "NetInfoHelper");
        }
        return networkType;
    }

    /**
     * Builds a proxy only when both a non-empty host and a positive port are set.
     * Proxy.getDefaultPort reports -1 when no proxy is configured, which the port check rejects.
     * The two-argument HttpHost constructor uses the default http scheme.
     */
    public static HttpHost getProxy() {
        try {
            String defaultHost = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            if (defaultHost == null || defaultHost.length() <= 0 || defaultPort <= 0) {
                return null;
            }
            return new HttpHost(defaultHost, defaultPort);
        } catch (Exception e) {
            FileLogger.logErrorWrapped("getProxy: [ Exception ", e, " ]", "NetInfoHelper");
            return null;
        }
    }

    /**
     * An active network that is connected or still connecting counts as available. Only if that
     * check fails are the wifi and mobile networks queried one by one, wifi first.
     */
    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                return true;
            }
            if (mobileInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logErrorWrapped("isNetAvailable: [ Exception ", e, " ]", "NetInfoHelper");
        }
        return false;
    }

    public static boolean isWifiNetType(Context context) {
        boolean isWifi = false;
        try {
            // A case-sensitive equals is enough because getActiveNetType already normalizes any
            // wifi spelling to the constant. A null result gives false.
            isWifi = NET_TYPE_WIFI.equals(getActiveNetType(context));
            return isWifi;
        } catch (Exception e) {
            FileLogger.logErrorWrapped("isWifiNetType: [ Exception ", e, " ]", "NetInfoHelper");
            return isWifi;
        }
    }
}
