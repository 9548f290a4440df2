/*
 * Supplies the chrome-client callbacks for a worker's web view. Only console output is acted on:
 * the text of each console message is handed to the worker's controller provider as a message from
 * the worker. The JS dialog and window-creation callbacks return false, the video hooks return
 * null, and the rest do nothing, so this web view gets no UI behaviour from this client.
 */
package com.mpaas.mriver.engine.android;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APJsResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebPermissionRequest;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public class WorkerWebChromeClient implements APWebChromeClient {

    /**
     * The worker whose controller provider receives console traffic; it is set once in the
     * constructor and never replaced.
     */
    private WebWorker mWorker;

    public WorkerWebChromeClient(WebWorker worker) {
        this.mWorker = worker;
    }

    @Override
    public void onProgressChanged(APWebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {
    }

    /**
     * Returning false reports the alert as not handled by this client; confirm, before-unload and
     * prompt below follow the same pattern.
     */
    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message,
                               APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message,
                                    APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message,
                              String defaultValue, APJsPromptResult result) {
        return false;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    /**
     * The callback is never invoked, so geolocation requests get no grant or denial from this
     * client.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
    }

    @Override
    public void onHideCustomView() {
    }

    /**
     * Returning null here and for the loading view means no custom video poster or progress view
     * is supplied.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    @Override
    public void onCloseWindow(APWebView window) {
    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url,
                                       boolean precomposed) {
    }

    /**
     * Returning false means no new window is created for window-open requests from the worker
     * page.
     */
    @Override
    public boolean onCreateWindow(APWebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onRequestFocus(APWebView view) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    // Messages from the worker arrive as console output.
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the text is used; the source, line number and level of the message are dropped.
        String message = consoleMessage.message();
        mWorker.getWorkerControllerProvider().handleMsgFromWorker(message);
        // Returning false leaves the message unconsumed, so the web view may still apply its
        // default console logging.
        return false;
    }

    @Override
    public void onPermissionRequest(APWebPermissionRequest request) {
    }

    @Override
    public void onPermissionRequestCanceled(APWebPermissionRequest request) {
    }

    /**
     * Neither file-chooser overload calls back the ValueCallback, so no file is ever returned.
     */
    @Override
    public void openFileChooser(ValueCallback valueCallback, boolean isCapture) {

    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, boolean isCapture, APFileChooserParams fileChooserParams) {
    }
}
