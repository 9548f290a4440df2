// Stand-in for mriver's APWebChromeClient: the chrome client of an APWebView, with the callbacks of
// android.webkit.WebChromeClient.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

public interface APWebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }

    boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onCloseWindow(APWebView window);

    void onRequestFocus(APWebView view);

    void onHideCustomView();

    void onShowCustomView(View view, CustomViewCallback callback);

    void getVisitedHistory(ValueCallback<String[]> callback);

    View getVideoLoadingProgressView();

    Bitmap getDefaultVideoPoster();

    void openFileChooser(ValueCallback uploadMsg, boolean isCapture);

    void openFileChooser(ValueCallback uploadMsg, boolean isCapture, APFileChooserParams params);

    boolean onJsAlert(APWebView view, String url, String message, APJsResult result);

    boolean onJsConfirm(APWebView view, String url, String message, APJsResult result);

    boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result);

    boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result);

    void onPermissionRequest(APWebPermissionRequest request);

    void onPermissionRequestCanceled(APWebPermissionRequest request);

    void onProgressChanged(APWebView view, int progress);

    void onReceivedIcon(APWebView view, Bitmap icon);

    void onReceivedTitle(APWebView view, String title);

    void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
