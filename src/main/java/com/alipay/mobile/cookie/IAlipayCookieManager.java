/*
 * Declares the cookie operations a delegate must provide: reading, setting and removing cookies,
 * accepting them at all or for a WebView's third parties, and flushing them to storage.
 */
package com.alipay.mobile.cookie;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * A cookie manager that AlipayCookieManager forwards its calls to.
 */
public interface IAlipayCookieManager {
    void flush();

    String getCookie(String url);

    void removeAllCookie();

    void removeAllCookies(ValueCallback<Boolean> callback);

    void setAcceptCookie(boolean accept);

    void setAcceptThirdPartyCookies(WebView webView, boolean accept);

    void setCookie(String url, String value, ValueCallback<Boolean> callback);

    void setCookie(String url, String value);
}
