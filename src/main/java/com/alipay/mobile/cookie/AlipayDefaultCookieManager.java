/*
 * Implements the cookie interface by forwarding each call to the system WebView's CookieManager
 * singleton, fetched anew on every call. It keeps no state of its own, so every instance shares
 * the same cookie store.
 */
package com.alipay.mobile.cookie;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The default delegate: the system WebView's CookieManager.
 */
public class AlipayDefaultCookieManager implements IAlipayCookieManager {
    @Override
    public void flush() {
        // Writes cookies kept in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        // The older removal call, which takes no callback.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void removeAllCookies(ValueCallback<Boolean> callback) {
        // Removes cookies asynchronously; the callback receives the result, and it may be null.
        CookieManager.getInstance().removeAllCookies(callback);
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        // Applies to the given WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
    }

    @Override
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        // The callback receives whether the cookie was set.
        CookieManager.getInstance().setCookie(url, value, callback);
    }

    @Override
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }
}
