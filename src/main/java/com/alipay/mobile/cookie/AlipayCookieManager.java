package com.alipay.mobile.cookie;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Singleton front for cookie calls. Every call is forwarded to a replaceable IAlipayCookieManager
 * delegate, which starts as AlipayDefaultCookieManager.
 */
public class AlipayCookieManager {
    /**
     * Obtain the AlipayCookieManager instance.
     * @return The singleton AlipayCookieManager instance
     */
    public static AlipayCookieManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Flushes pending cookie operations of the current cookie manager.
     */
    public void flush() {
        delegate.flush();
    }

    /**
     * Get the cookies for the given url from the current cookie manager.
     * @param url - The url whose cookies are requested.
     * @return The cookies returned by the current cookie manager.
     */
    public String getCookie(String url) {
        return delegate.getCookie(url);
    }

    /**
     * Remove all cookies through the current cookie manager.
     */
    public void removeAllCookie() {
        delegate.removeAllCookie();
    }

    /**
     * Remove all cookies through the current cookie manager.
     * @param callback - A ValueCallback to call once all cookies have been removed.
     */
    public void removeAllCookies(ValueCallback<Boolean> callback) {
        delegate.removeAllCookies(callback);
    }

    /**
     * Set whether cookies are accepted.
     * @param accept - True if cookies are accepted.
     */
    public void setAcceptCookie(boolean accept) {
        delegate.setAcceptCookie(accept);
    }

    /**
     * Set whether third-party cookies are accepted for the given WebView.
     * @param webView - The WebView instance for which third-party cookies are set.
     * @param accept - True if third-party cookies are accepted.
     */
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        delegate.setAcceptThirdPartyCookies(webView, accept);
    }

    /**
     * Set a cookie for the given url.
     * @param url - The url for which the cookie is set.
     * @param value - The cookie as a string, using the format of the 'Set-Cookie' HTTP response header.
     * @param callback - A ValueCallback to call with the result of the operation.
     */
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        delegate.setCookie(url, value, callback);
    }

    /**
     * Set a cookie for the given url.
     * @param url - The url for which the cookie is set.
     * @param value - The cookie as a string, using the format of the 'Set-Cookie' HTTP response header.
     */
    public void setCookie(String url, String value) {
        delegate.setCookie(url, value);
    }

    /**
     * A null argument is ignored and the current delegate is kept. The delegate is therefore never
     * null once the constructor has run.
     */
    public synchronized void setCustomCookieManager(IAlipayCookieManager alipayCookieManager) {
        if (alipayCookieManager != null) {
            delegate = alipayCookieManager;
        }
    }

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call.
     * JVM class initialization runs that construction once, even with several threads.
     */
    public static class SingletonHolder {
        private static final AlipayCookieManager instance = new AlipayCookieManager();

        private SingletonHolder() {}

        public static AlipayCookieManager getInstance() {
            return instance;
        }
    }

    private IAlipayCookieManager delegate;

    /**
     * Only the holder can construct this. A default delegate is installed here so that calls work
     * before any custom manager is set.
     */
    private AlipayCookieManager() {
        delegate = new AlipayDefaultCookieManager();
    }
}
