/*
 * Wraps an APWebView created by WebViewFactoryWrapper for a page and forwards nearly every
 * APWebView and performance call to it. Three behaviours are local: canGoBack can be switched off
 * for good, scale is a stored field not read from the inner view, and release is a delayed
 * two-step teardown. onRelease acts once. After 1000 ms on the main thread, loadBlankPage loads
 * about:blank unless configuration limits that to system web views. After another 1000 ms,
 * releaseWebView detaches the view, clears its clients and state, and always ends with destroy.
 * Most forwarding methods use apWebView without a null check, so they assume creation succeeded;
 * only getVersion and the performance methods tolerate a null inner view.
 */
package com.mpaas.mriver.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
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
import com.mpaas.mriver.nebula.api.webview.APWebViewPerformance;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.Map;

public class MRWebView implements APWebView, APWebViewPerformance {

    /**
     * Per-instance tag; the constructor appends the hash code, giving for example
     * "H5WebView123456", so log lines from different web views can be told apart.
     */
    public String TAG = "H5WebView";

    /**
     * 禁用canGoback
     */
    private boolean mDisableCanGoBack = false;
    /**
     * Makes onRelease act only once; set before the teardown is scheduled, so a second call
     * returns at once.
     */
    private boolean released = false;
    /**
     * Starts at 1.0 and is changed only by setScale; it is not synchronized with the inner view's
     * zoom.
     */
    private float mScale = 1.0f;
    /**
     * The inner web view that does the real work; null when the factory fails, which the
     * constructor only logs.
     */
    private APWebView apWebView;

    private Page page;

    public MRWebView(Activity context, Page page) {
        this.TAG += hashCode();
        this.page = page;
        apWebView = WebViewFactoryWrapper.createWebView(context, page);
        if (apWebView == null) {
            RVLogger.e(this.TAG, "apWebView == null return");
        }
    }

    /**
     * Only logs; nothing is set up when the view is attached or detached.
     */
    public void onAttachedToWindow() {
        RVLogger.d(this.TAG, "onAttachedToWindow");
    }

    @SuppressLint("MissingSuperCall")
    public void onDetachedFromWindow() {
        RVLogger.d(this.TAG, "onDetachedFromWindow");
    }

    public Page getH5Page() {
        return page;
    }

    /**
     * Gives callers direct access to the wrapped view, which may be null if creation failed.
     */
    public APWebView getInternalContentView() {
        return apWebView;
    }

    @Override
    public void onPause() {
        RVLogger.d(this.TAG, "H5WebView onWebViewPause");
        // Pause and resume are passed straight to the inner view after logging.
        apWebView.onPause();
    }

    @Override
    public void onResume() {
        RVLogger.d(this.TAG, "H5WebView onWebViewResume");
        apWebView.onResume();
    }

    /**
     * Starts the teardown without blocking: the blank page is loaded 1000 ms later on the main
     * thread and the view is released about 1000 ms after that.
     */
    public void onRelease() {
        if (released) {
            return;
        }
        released = true;
        RVLogger.d(this.TAG, "releaseWebView!");
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The 1000 passed here is the delay before releaseWebView runs, so teardown
                // completes roughly two seconds after onRelease.
                loadBlankPage(1000);
            }
        }, 1000L);
    }

    /**
     * Loads about:blank to clear the current content before the view is torn down, then schedules
     * releaseWebView after msgDelay milliseconds.
     */
    private void loadBlankPage(int msgDelay) {
        try {
            RVLogger.d(this.TAG, "loadBlankPage");
            RVLogger.d(this.TAG, "H5WebView onWebViewDestory");
            // With "h5_unableLoadBlankPage" equal to "yes" in any case, only a SYSTEM_BUILD_IN
            // view loads the blank page. Any other value, including the default empty string,
            // loads it for every view type.
            String config = RVProxy.get(RVConfigService.class).getConfig("h5_unableLoadBlankPage", "");
            if ("yes".equalsIgnoreCase(config)) {
                if (apWebView != null && WebViewType.SYSTEM_BUILD_IN.equals(apWebView.getType())) {
                    //系统webView,开关开的话才执行loadBlankPage,否则不执行
                    RVLogger.d(this.TAG, "loadBlankPage in System WebView");
                    loadUrl("about:blank");
                } else {
                    RVLogger.d(this.TAG, "do not loadBlankPage in UCWebView");
                }
            } else {
                //没配置,或者配置 no,都执行空白页防护,无论是UC还是系统,都执行loadBlankPage
                RVLogger.d(this.TAG, "loadBlankPage in UC/System WebView");
                loadUrl("about:blank");
            }
        } catch (Throwable e) {
            RVLogger.e(this.TAG, "loadBlankPage exception.", e);
        }

        // Scheduled whether or not the blank page was loaded.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                releaseWebView();
            }
        }, msgDelay);
    }

    /**
     * Drops the page reference first, then detaches and hides the view, removes its listeners and
     * clients, and clears loading state, history, SSL choices and caches; destroy runs in finally,
     * so it is reached even when an earlier step throws.
     */
    private void releaseWebView() {
        try {
            RVLogger.d(this.TAG, "releaseWebView");
            this.page = null;

            View apWebViewView = apWebView.getView();
            ViewParent viewParent = apWebViewView.getParent();
            // The view is removed from its parent only when that parent is a ViewGroup; any other
            // parent type is left as is.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(apWebViewView);
            }
            apWebViewView.setVisibility(View.GONE);
            apWebViewView.clearFocus();
            apWebViewView.clearAnimation();

            // Clearing the download listener and both clients stops further callbacks into the
            // page's handlers during and after destruction.
            setDownloadListener(null);
            setWebViewClient(null);
            setWebChromeClient(null);

            stopLoading();
            clearHistory();
            clearSslPreferences();
            apWebViewView.destroyDrawingCache();
            freeMemory();
        } catch (Throwable t) {
            RVLogger.e(this.TAG, "releaseWebView exception.", t);
        } finally {
            destroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return apWebView.dispatchKeyEvent(event);
    }

    @Override
    public APHitTestResult getHitTestResult() {
        return apWebView.getHitTestResult();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        apWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebViewClient(APWebViewClient client) {
        apWebView.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(APWebChromeClient client) {
        apWebView.setWebChromeClient(client);
    }


    @Override
    public WebViewType getType() {
        return apWebView.getType();
    }

    @Override
    public APWebSettings getSettings() {
        return apWebView.getSettings();
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback callback) {
        apWebView.setOnScrollChangedCallback(callback);
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        apWebView.setAPWebViewListener(listener);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean isDebug) {
        apWebView.setWebContentsDebuggingEnabled(isDebug);
    }

    @Override
    public Bitmap getFavicon() {
        return apWebView.getFavicon();
    }

    @Override
    public SslCertificate getCertificate() {
        return apWebView.getCertificate();
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        apWebView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        apWebView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        apWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        apWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return apWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return apWebView.overlayVerticalScrollbar();
    }

    @Override
    public boolean pageUp(boolean top) {
        return apWebView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return apWebView.pageDown(bottom);
    }

    @Override
    public void disableScroll() {
        // scrolling is not disabled for this web view
    }

    /**
     * Forwarded to the inner view; releaseWebView calls it as its last step before destroy.
     */
    @Override
    public void freeMemory() {
        apWebView.freeMemory();
    }

    /**
     * One-way switch: nothing in this class sets the flag back to false.
     */
    @Override
    public void disableCanGoBack() {
        mDisableCanGoBack = true;
    }

    @Override
    public boolean canGoForward() {
        return apWebView.canGoForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return apWebView.canGoBackOrForward(steps);
    }

    @Override
    public void goForward() {
        apWebView.goForward();
    }

    @Override
    public boolean canGoBack() {
        // Once disabled, back navigation is always reported as unavailable, regardless of the
        // history; goBack itself still forwards unchanged.
        if (mDisableCanGoBack) {
            return false;
        }
        return apWebView.canGoBack();
    }

    @Override
    public void goBack() {
        apWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        apWebView.goBackOrForward(steps);
    }

    @Override
    public void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback valueCallback) {
        apWebView.execJavaScript4EmbedView(js, valueCallback);
    }

    @Override
    public void loadUrl(String url) {
        apWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        apWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        apWebView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        apWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        apWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void stopLoading() {
        apWebView.stopLoading();
    }

    @Override
    public void reload() {
        apWebView.reload();
    }

    @Override
    public void clearHistory() {
        apWebView.clearHistory();
    }

    @Override
    public void clearFormData() {
        apWebView.clearFormData();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        apWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearSslPreferences() {
        apWebView.clearSslPreferences();

    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        return apWebView.createWebMessageChannel();
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        apWebView.postWebMessage(message, targetOrigin);
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        return apWebView.copyBackForwardList();
    }

    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        return apWebView.saveState(outState);
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect srcRect, Rect dstRect, Bitmap targetBitmap,
                                          boolean shouldEncodeAsPng, int quality) {
        return apWebView.getCurrentPageSnapshot(srcRect, dstRect, targetBitmap, shouldEncodeAsPng, quality);
    }

    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        return apWebView.restoreState(inState);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        apWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        apWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        apWebView.invokeZoomPicker();
    }

    @Override
    public String getUrl() {
        return apWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return apWebView.getOriginalUrl();
    }

    @Override
    public String getVersion() {
        // The only forwarding method that checks for a missing inner view, returning a fixed text
        // instead of throwing.
        return apWebView == null ? "(Null webview)" : apWebView.getVersion();
    }

    @Override
    public int getProgress() {
        return apWebView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return apWebView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return apWebView.getContentWidth();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        apWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public Picture capturePicture() {
        return apWebView.capturePicture();
    }

    @Override
    public void setDownloadListener(APDownloadListener listener) {
        apWebView.setDownloadListener(listener);
    }

    @Override
    public String getTitle() {
        return apWebView.getTitle();
    }

    @Override
    public int getScrollY() {
        return apWebView.getScrollY();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // Logs the interface name before removing it, which shows when a JavaScript bridge is
        // taken off the page.
        RVLogger.d(this.TAG, "removeJavascriptInterface " + name);
        apWebView.removeJavascriptInterface(name);
    }

    @Override
    public boolean isPaused() {
        return apWebView.isPaused();
    }

    @Override
    public void flingScroll(int vx, int vy) {
        apWebView.flingScroll(vx, vy);
    }

    @Override
    public void savePassword(final String host, final String username, final String password) {
        apWebView.savePassword(host, username, password);
    }

    @Override
    public void setHttpAuthUsernamePassword(final String host, final String realm, final String username, final String password) {
        apWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(final String host, final String realm) {
        return apWebView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public View getView() {
        return apWebView.getView();
    }

    @Override
    public boolean zoomIn() {
        return apWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return apWebView.zoomOut();
    }

    @Override
    public void destroy() {
        // Final step of releaseWebView, reached through its finally block.
        apWebView.destroy();
    }

    @Override
    public float getScale() {
        // Returns the stored field, 1.0 unless setScale was called.
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        // Only records the value; the inner view's zoom is not changed.
        mScale = scale;
    }

    @Override
    public void getStartupPerformanceStatistics(ValueCallback<String> callback) {
        // Forwarded only when the inner view also implements APWebViewPerformance; otherwise the
        // callback is never invoked.
        if (apWebView != null && apWebView instanceof APWebViewPerformance) {
            ((APWebViewPerformance)apWebView).getStartupPerformanceStatistics(callback);
        }
    }

    @Override
    public boolean isFirstCreateWebview() {
        // Reports false whenever the inner view is missing or does not implement
        // APWebViewPerformance.
        if (apWebView != null && apWebView instanceof APWebViewPerformance) {
            return ((APWebViewPerformance)apWebView).isFirstCreateWebview();
        }
        return false;
    }
}
