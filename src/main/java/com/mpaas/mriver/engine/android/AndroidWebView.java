/*
 * Wraps one android.webkit.WebView so the engine can drive it through APWebView. Most methods
 * forward straight to the wrapped view; the others translate types. Android's client and chrome
 * callbacks become calls on the AP clients, with this wrapper as the view. Back-forward lists, hit
 * results, message ports and settings come back as small AP views over the Android objects. The
 * wrapper's own state is a paused flag, a scroll callback and a listener.
 */
package com.mpaas.mriver.engine.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.Map;

/**
 * The system web view (android.webkit.WebView) as an APWebView: each call goes to it, and its
 * client and chrome client callbacks go to the APWebViewClient and APWebChromeClient set here.
 */
public class AndroidWebView implements APWebView {

    /**
     * Fixed at construction; getView returns this object, so it is the view that goes into
     * layouts.
     */
    private final WebView webView;
    /**
     * Set by onPause and cleared by onResume; isPaused reads only this flag, not any state of the
     * WebView.
     */
    private boolean paused;
    private APWebViewListener apWebViewListener;

    @SuppressLint("SetJavaScriptEnabled")
    public AndroidWebView(Context context) {
        // An anonymous subclass so that scroll changes can be reported; it reads the callback
        // field at each change, so a callback set later still takes effect.
        webView = new WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangedCallback != null) {
                    // The callback receives the change, not the position: a scroll from y 100 to y
                    // 160 reports dy 60, and x likewise.
                    scrollChangedCallback.onScroll(l - oldl, t - oldt);
                }
            }
        };
        // JavaScript is enabled before any page loads; the bridge script that MRWebViewClient runs
        // through evaluateJavascript needs it.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** Over a given system web view (a kind of it, such as the UC SDK's). */
    @SuppressLint("SetJavaScriptEnabled")
    protected AndroidWebView(WebView webView) {
        // Scroll changes of a view given here never reach the scroll callback, since only the
        // subclass made by the public constructor calls it.
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Null until setOnScrollChangedCallback is called; the null check in onScrollChanged lets
     * scrolls happen before then.
     */
    private H5ScrollChangedCallback scrollChangedCallback;

    @Override
    public void onPause() {
        // Only the flag and the WebView's own pause are touched; timers of other web views keep
        // running.
        paused = true;
        webView.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        webView.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return webView.dispatchKeyEvent(event);
    }

    @Override
    public APHitTestResult getHitTestResult() {
        // A null Android result gives a null AP result; otherwise type and extra are read from the
        // live result on each call.
        final WebView.HitTestResult result = webView.getHitTestResult();
        return result == null ? null : new APHitTestResult() {
            @Override
            public int getType() {
                return result.getType();
            }

            @Override
            public String getExtra() {
                return result.getExtra();
            }
        };
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebViewClient(final APWebViewClient client) {
        // A null client clears the Android client; otherwise every callback passes this wrapper,
        // not the raw WebView, as the view.
        webView.setWebViewClient(client == null ? null : new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overloads are used, and the AP client sees only the request's
                // URL as a string.
                return client.shouldOverrideUrlLoading(AndroidWebView.this, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(AndroidWebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(AndroidWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(AndroidWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors are passed on, so failures of images, scripts or frames
                // are dropped; the code and description come from the WebResourceError.
                if (request.isForMainFrame()) {
                    client.onReceivedError(AndroidWebView.this, error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
    }

    @Override
    public void setWebChromeClient(final APWebChromeClient client) {
        // Only console, progress, title and icon events are passed on; other chrome events keep
        // WebChromeClient's default handling.
        webView.setWebChromeClient(client == null ? null : new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(AndroidWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(AndroidWebView.this, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                client.onReceivedIcon(AndroidWebView.this, icon);
            }
        });
    }

    @Override
    public WebViewType getType() {
        // Always reports the built-in system kernel, including for a view given to the protected
        // constructor, unless a subclass overrides this.
        return WebViewType.SYSTEM_BUILD_IN;
    }

    @Override
    public APWebSettings getSettings() {
        // A new settings view on each call that holds no values: each get or set goes to the
        // WebView's own settings, so changes made through any copy are shared.
        return new APWebSettings() {
            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                webView.getSettings().setJavaScriptEnabled(enabled);
            }

            @Override
            public boolean getJavaScriptEnabled() {
                return webView.getSettings().getJavaScriptEnabled();
            }

            @Override
            public void setUserAgentString(String userAgent) {
                webView.getSettings().setUserAgentString(userAgent);
            }

            @Override
            public String getUserAgentString() {
                return webView.getSettings().getUserAgentString();
            }
        };
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback callback) {
        // Takes effect at the next scroll change; passing null stops the reports.
        scrollChangedCallback = callback;
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        apWebViewListener = listener;
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean isDebug) {
        // This is a static WebView switch, so it turns debugging on or off for every WebView in
        // the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(isDebug);
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public void disableScroll() {
        // The listener consumes every move event by returning true, so drags no longer scroll the
        // page, while down and up events still pass and taps keep working.
        webView.setOnTouchListener((v, event) -> event.getAction() == android.view.MotionEvent.ACTION_MOVE);
    }

    @Override
    public void freeMemory() {
        // Passing false clears only the in-memory cache and keeps files on disk.
        webView.clearCache(false);
    }

    @Override
    public void disableCanGoBack() {
        // Going back is disabled by clearing the history, so canGoBack stays false until new pages
        // are visited.
        webView.clearHistory();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void execJavaScript4EmbedView(String js, final IH5EmbedViewJSCallback valueCallback) {
        // A null callback runs the script with no result; otherwise the result string goes to its
        // onReceiveValue.
        webView.evaluateJavascript(js, valueCallback == null ? null : valueCallback::onReceiveValue);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        WebMessagePort[] ports = webView.createWebMessageChannel();
        // A null channel from the WebView yields an empty array instead of null.
        APWebMessagePort[] wrapped = new APWebMessagePort[ports == null ? 0 : ports.length];
        for (int i = 0; i < wrapped.length; i++) {
            // Each port is held in its own final local, so each wrapper posts to and closes only
            // its own port.
            final WebMessagePort port = ports[i];
            wrapped[i] = new APWebMessagePort() {
                @Override
                public void postMessage(APWebMessage message) {
                    // Only the message data is sent; no ports travel with it.
                    port.postMessage(new WebMessage(message.getData()));
                }

                @Override
                public void close() {
                    port.close();
                }
            };
        }
        return wrapped;
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        // As with the ports, only the data of the message is sent to the target origin.
        webView.postWebMessage(new WebMessage(message.getData()), targetOrigin);
    }

    /**
     * Null in gives null out; the wrapper reads the Android list live and exposes only the index,
     * the size and item URLs.
     */
    private static APWebBackForwardList wrap(final WebBackForwardList list) {
        return list == null ? null : new APWebBackForwardList() {
            @Override
            public int getCurrentIndex() {
                return list.getCurrentIndex();
            }

            @Override
            public int getSize() {
                return list.getSize();
            }

            @Override
            public String getItemUrl(int index) {
                // An index with no item gives a null URL instead of failing on getUrl.
                return list.getItemAtIndex(index) == null ? null : list.getItemAtIndex(index).getUrl();
            }
        };
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        return wrap(webView.copyBackForwardList());
    }

    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        return wrap(webView.saveState(outState));
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect srcRect, Rect dstRect, Bitmap targetBitmap, boolean shouldEncodeAsPng,
                                          int quality) {
        // Returns false without drawing when there is no target or the view has no size yet, as
        // before layout when width or height is 0.
        if (targetBitmap == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return false;
        }
        // The whole view is drawn into a new ARGB bitmap of its size, e.g. 1080 by 1920; then
        // srcRect of it, where null means all of it, is scaled into the target.
        Bitmap page = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(page));
        // A null dstRect fills the whole target bitmap, from 0,0 to its width and height.
        new Canvas(targetBitmap).drawBitmap(page, srcRect, dstRect == null
                ? new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()) : dstRect, null);
        return true;
    }

    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        return wrap(webView.restoreState(inState));
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    /** The system web view's version: the Chrome/x part of its user agent, else Android's. */
    @Override
    public String getVersion() {
        String ua = webView.getSettings().getUserAgentString();
        // The version is the text after Chrome/ up to the next space or the end: a user agent with
        // "Chrome/1.2.3 Mobile" gives "1.2.3".
        int at = ua == null ? -1 : ua.indexOf("Chrome/");
        if (at >= 0) {
            int end = ua.indexOf(' ', at);
            return ua.substring(at + "Chrome/".length(), end < 0 ? ua.length() : end);
        }
        // With no user agent or no Chrome/ token, Android's release string is returned instead.
        return Build.VERSION.RELEASE;
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        // This is the view's laid-out width, not the page content's width that getContentHeight's
        // counterpart would measure.
        return webView.getWidth();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public void setDownloadListener(final APDownloadListener listener) {
        // A null listener clears download handling; otherwise the AP listener's onDownloadStart
        // serves as the Android DownloadListener.
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public int getScrollY() {
        return webView.getScrollY();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public boolean isPaused() {
        // Reflects only onPause and onResume calls made through this wrapper.
        return paused;
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        // Stores the credentials as HTTP auth under an empty realm, so getHttpAuthUsernamePassword
        // finds them only with the realm "".
        webView.setHttpAuthUsernamePassword(host, "", username, password);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void destroy() {
        // After destroy the wrapped view must not be used again, and no method here checks whether
        // it was destroyed.
        webView.destroy();
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public void setScale(float scale) {
        // The scale factor goes through setInitialScale as a percentage: 1.5 becomes 150 and 0.333
        // rounds to 33.
        webView.setInitialScale(Math.round(scale * 100));
    }
}
