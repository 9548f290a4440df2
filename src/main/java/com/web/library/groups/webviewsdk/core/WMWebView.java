package com.web.library.groups.webviewsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the SDK: pages it loads get the app ticket cookie, navigations to the auth-expiry
 * scheme go to WebViewSdk's listener instead of loading, and page state is forwarded to the
 * WMWebStateClient.
 */
public class WMWebView extends WebView {
    private WMWebStateClient webStateClient;

    /** Page state of a WMWebView. */
    public interface WMWebStateClient {
        void pageStarted(WebView view, String url, Bitmap favicon);

        void pageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    public WMWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (WebViewSdk.getInstance().handleAuthExpired(url)) {
                    return true;
                }
                WebViewSdk.getInstance().applyTicket(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WMWebStateClient client = webStateClient;
                if (client != null) {
                    client.pageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WMWebStateClient client = webStateClient;
                if (client != null) {
                    client.pageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WMWebStateClient client = webStateClient;
                if (client != null) {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WMWebStateClient client = webStateClient;
                if (client != null) {
                    client.onReceivedTitle(view, title);
                }
            }
        });
    }

    public void setWebStateClient(WMWebStateClient client) {
        this.webStateClient = client;
    }

    @Override
    public void loadUrl(String url) {
        if (WebViewSdk.getInstance().handleAuthExpired(url)) {
            return;
        }
        WebViewSdk.getInstance().applyTicket(url);
        super.loadUrl(url);
    }
}
