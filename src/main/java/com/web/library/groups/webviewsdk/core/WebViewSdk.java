package com.web.library.groups.webviewsdk.core;

import android.os.Looper;

import com.alipay.mobile.cookie.AlipayCookieManager;

/**
 * Process-wide state of the WebView SDK: the URL scheme whose navigations signal an expired
 * sign-in, the app ticket that pages loaded in WMWebView get as a cookie, and the listener told
 * when the sign-in has expired.
 */
public class WebViewSdk extends AbstractSdkComponent {
    private static final String TICKET_COOKIE = "appTicket";
    private static WebViewSdk instance;

    private volatile String schema = "";
    private volatile String appTicket;
    private volatile OnAuthExpiredListener onAuthExpiredListener;

    /** Told, on the main thread, when a page navigates to the "<schema>://" scheme. */
    public interface OnAuthExpiredListener extends SdkCallback {
        void onAuthExpired();
    }

    public static synchronized WebViewSdk getInstance() {
        if (instance == null) {
            instance = new WebViewSdk();
        }
        return instance;
    }

    /** An empty schema turns auth-expiry detection off. */
    public void init(String schema) {
        this.schema = schema == null ? "" : schema;
    }

    /** Pages loaded from now on get the ticket as a cookie. */
    public void setAppTicket(String appTicket) {
        this.appTicket = appTicket;
    }

    /** Replaces any earlier listener. */
    public void setOnAuthExpiredListener(OnAuthExpiredListener listener) {
        this.onAuthExpiredListener = listener;
    }

    public void clearCookie() {
        AlipayCookieManager cookieManager = AlipayCookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Forgets the ticket and removes all cookies. */
    public void clear() {
        appTicket = null;
        clearCookie();
    }

    /** Sets the ticket cookie, sent over https alone, for an https url, when a ticket is set. */
    void applyTicket(String url) {
        String ticket = appTicket;
        if (ticket == null || ticket.isEmpty() || url == null) {
            return;
        }
        if (url.regionMatches(true, 0, "https://", 0, 8)) {
            AlipayCookieManager.getInstance().setCookie(url, TICKET_COOKIE + "=" + ticket + "; path=/; Secure");
        }
    }

    /** True when url uses the auth-expiry scheme; the listener is then told. */
    boolean handleAuthExpired(String url) {
        String prefix = schema + "://";
        if (schema.isEmpty() || url == null || !url.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return false;
        }
        final OnAuthExpiredListener listener = onAuthExpiredListener;
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onAuthExpired();
            } else {
                MainThread.mainHandler.post(listener::onAuthExpired);
            }
        }
        return true;
    }
}
