// Stand-in for mriver's APWebView: a page's web view, whatever its kernel (system or UC), with
// the calls of android.webkit.WebView.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

public interface APWebView {
    void onPause();

    void onResume();

    boolean dispatchKeyEvent(KeyEvent event);

    APHitTestResult getHitTestResult();

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(APWebViewClient client);

    void setWebChromeClient(APWebChromeClient client);

    WebViewType getType();

    APWebSettings getSettings();

    void setOnScrollChangedCallback(H5ScrollChangedCallback callback);

    void setAPWebViewListener(APWebViewListener listener);

    void setWebContentsDebuggingEnabled(boolean isDebug);

    Bitmap getFavicon();

    SslCertificate getCertificate();

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setVerticalScrollbarOverlay(boolean overlay);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void disableScroll();

    void freeMemory();

    void disableCanGoBack();

    boolean canGoForward();

    boolean canGoBackOrForward(int steps);

    void goForward();

    boolean canGoBack();

    void goBack();

    void goBackOrForward(int steps);

    void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback valueCallback);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void postUrl(String url, byte[] postData);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void stopLoading();

    void reload();

    void clearHistory();

    void clearFormData();

    void clearCache(boolean includeDiskFiles);

    void clearSslPreferences();

    APWebMessagePort[] createWebMessageChannel();

    void postWebMessage(APWebMessage message, Uri targetOrigin);

    APWebBackForwardList copyBackForwardList();

    APWebBackForwardList saveState(Bundle outState);

    boolean getCurrentPageSnapshot(Rect srcRect, Rect dstRect, Bitmap targetBitmap, boolean shouldEncodeAsPng, int quality);

    APWebBackForwardList restoreState(Bundle inState);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void setInitialScale(int scaleInPercent);

    void invokeZoomPicker();

    String getUrl();

    String getOriginalUrl();

    String getVersion();

    int getProgress();

    int getContentHeight();

    int getContentWidth();

    void setNetworkAvailable(boolean networkUp);

    Picture capturePicture();

    void setDownloadListener(APDownloadListener listener);

    String getTitle();

    int getScrollY();

    void removeJavascriptInterface(String name);

    boolean isPaused();

    void flingScroll(int vx, int vy);

    void savePassword(String host, String username, String password);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    String[] getHttpAuthUsernamePassword(String host, String realm);

    View getView();

    boolean zoomIn();

    boolean zoomOut();

    void destroy();

    float getScale();

    void setScale(float scale);
}
