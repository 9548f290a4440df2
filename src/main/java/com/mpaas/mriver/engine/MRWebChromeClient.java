/*
 * Serves as the chrome callback for a page's web view, turning specially prefixed console messages
 * from page JavaScript into native bridge calls and sending each result back to the render side as
 * a callback event. onConsoleMessage passes text to handleMsgFromJs. That method checks the page's
 * bridge-token prefix and parses the JSON body. It then either completes a pending T2 render
 * callback or dispatches to the NativeBridge and answers through the RenderBridge. Progress and
 * title changes go to PageProcessPoint and ReceivedTitlePoint extensions bound to the page node.
 * File chooser and permission requests go to an H5WebChromeClientProxy when one is registered. The
 * page reference is shared by all handlers and is cleared by onRelease, after which the handlers
 * that check it skip their work.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.extensions.page.PageProcessPoint;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;
import com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APJsResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebPermissionRequest;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public class MRWebChromeClient implements APWebChromeClient {

    /**
     * Log tag shared by every instance, built from the class's simple name.
     */
    private static final String TAG = "AriverEngine:" + MRWebChromeClient.class.getSimpleName();

    /**
     * Marker that must directly follow the page's bridge token at the start of a console message;
     * whatever comes after the token plus this marker is parsed as a JSON object.
     */
    private static final String BRIDGE_MSG_HEADER = "h5container.message: ";

    /**
     * Set by the constructor and set to null by onRelease; handlers and the native callback test
     * it before use, so a late event after release does nothing.
     */
    private Page page;

    private NativeBridge nativeBridge;

    private RenderBridge renderBridge;

    /**
     * The same object as page, held under the Node type so extension points can be bound to it.
     */
    private com.alibaba.ariver.kernel.api.node.Node node;


    /**
     * Takes the page together with the bridges used to reach native code and to answer the render
     * side; node is aliased to the page here.
     */
    public MRWebChromeClient(Page page, NativeBridge nativeBridge, RenderBridge renderBridge) {
        this.page = page;
        this.node = page;
        this.nativeBridge = nativeBridge;
        this.renderBridge = renderBridge;
    }

    @Override
    public boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false means no new window is created for the request.
        return false;
    }

    @Override
    public void onCloseWindow(APWebView window) {
    }

    @Override
    public void onRequestFocus(APWebView view) {
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onShowCustomView(View view, APWebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, boolean isCapture) {
        // The proxy is looked up on each call; when none is registered, the request gets no
        // further handling here.
        H5WebChromeClientProxy webChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (webChromeClientProxy != null) {
            webChromeClientProxy.openFileChooser(page, uploadMsg, isCapture);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, boolean isCapture, APFileChooserParams params) {
        // Same lookup as the two-argument form, but also passes the chooser parameters through to
        // the proxy.
        H5WebChromeClientProxy webChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (webChromeClientProxy != null) {
            webChromeClientProxy.openFileChooser(page, uploadMsg, isCapture, params);
        }
    }

    /**
     * Returns true only when the text is a well-formed bridge call that was delivered to a T2
     * callback or sent to native. Returns false for empty text, a released page, a missing prefix,
     * an empty or unparsable body, a missing clientId, or an exited page.
     */
    private boolean handleMsgFromJs(String msgText) {
        if (!TextUtils.isEmpty(msgText) && this.page != null) {
            RVLogger.d(TAG, msgText);
            // The prefix depends on this page's token. For a token "abc", only messages starting
            // with "abch5container.message: " count as bridge calls.
            String bridgeToken = WebRenderUtils.getBridgeToken(page);
            String prefixStr = bridgeToken + BRIDGE_MSG_HEADER;
            if (msgText.startsWith(prefixStr)) {
                // Removes the token and marker, leaving only the JSON body, for example
                // {"clientId":"7","func":"getSystemInfo","param":{}}.
                msgText = msgText.replaceFirst(prefixStr, "");
                final JSONObject jo = JSONUtils.parseObject(msgText);
                if (jo == null || jo.isEmpty()) {
                    RVLogger.d(TAG, "msgText json object is empty");
                    return false;
                }
                // clientId is what routes the answer back to the JavaScript caller. func names the
                // native API. param may be absent, in which case null is passed on.
                final String clientId = JSONUtils.getString(jo, "clientId");
                final String name = JSONUtils.getString(jo, "func");
                JSONObject param = JSONUtils.getJSONObject(jo, "param", null);
                // Without a clientId the result could not be matched to a caller, so the message
                // is refused.
                if (TextUtils.isEmpty(clientId)) {
                    RVLogger.d(TAG,"clientId IS empty");
                    return false;
                }
                NativeCallContext context = new NativeCallContext.Builder().name(name).params(param)
                        .node(page).id(clientId).render(page.getRender()).build();
                // When the page has the T2 switch on and a render callback is waiting under this
                // clientId, the params go straight to that callback and the native bridge is
                // skipped.
                T2PageInfo info = page.getData(T2PageInfo.class, false);
                if (info != null && info.isPageT2Switch()) {
                    SendToRenderCallback t2callback = info.takeRenderCallback(context.getId());
                    if (t2callback != null) {
                        RVLogger.d(TAG, "androidT2: t2callback, mTaPageT2Switch = " + info.isPageT2Switch());
                        t2callback.onCallBack(context.getParams());
                        return true;
                    }
                }
                // check running
                if (this.page.isExited()) {
                    RVLogger.d(TAG, "page isExited: msg=" + name + " " + msgText);
                    return false;
                }
                // The native result is wrapped as a "callback" event whose action is the func name
                // and whose eventId is the clientId; keep is always false whatever keepCallback
                // reports.
                this.nativeBridge.sendToNative(context, new SendToNativeCallback() {
                    @Override
                    public void onCallback(JSONObject result, boolean keepCallback) {
                        // The callback may arrive after onRelease, when page is already null, so
                        // nothing is sent then.
                        if (page == null) {
                            return;
                        }
                        renderBridge.sendToRender(RenderCallContext.newBuilder(page.getRender())
                                        .action(name).eventId(clientId).type("callback")
                                        .keep(false).param(result).build(),
                                null);
                    }
                });
                return true;
            } else { // invalid msg
                if(!msgText.startsWith("invokeJS msgType") && !msgText.contains("load AlipayJSBridge")){
                    RVLogger.d("NBH5AppContentLog", "AppId/" + page.getApp().getAppId() +"," +msgText);
                }
                // If the marker appears but is preceded by a different token, the token actually
                // used is logged. For example, "xyzh5container.message: {...}" on a page whose
                // token is "abc" logs "xyz".
                int index = msgText.indexOf(BRIDGE_MSG_HEADER);
                if (index >= 0 && msgText.length() > index) {
                    String realToken = msgText.substring(0,index);
                    RVLogger.d(TAG, "handleMsgFromJS token invalid! prefixStr = " + realToken);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message, String defaultValue,
                              APJsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public void onPermissionRequest(APWebPermissionRequest request) {
        // Permission requests and their cancellations are forwarded with the page to the proxy,
        // when one is registered.
        H5WebChromeClientProxy webChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (webChromeClientProxy != null) {
            webChromeClientProxy.onPermissionRequest(page, request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(APWebPermissionRequest request) {
        H5WebChromeClientProxy webChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (webChromeClientProxy != null) {
            webChromeClientProxy.onPermissionRequestCanceled(page, request);
        }
    }

    @Override
    public void onProgressChanged(APWebView view, int progress) {
        // tiny app not send progress event
        if (this.page != null && this.page.getApp() != null && this.page.getApp().isTinyApp()) {
            RVLogger.debug(TAG, "tiny app not send  progress event, " + progress);
            return;
        }
        RVLogger.d(TAG, "onProgressChanged [progress] " + progress);
        if (this.page != null) {
            // A new extension point bound to the page node is created on each progress update and
            // receives the current URL with the progress value.
            PageProcessPoint pagePropressPoint = ExtensionPoint.as(PageProcessPoint.class).node(node).create();
            pagePropressPoint.onProgressChanged(view.getUrl(), progress);
        }
    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {
        RVLogger.d(TAG, "onReceivedTitle [title] " + title + " " + view.getUrl());
        if (this.page != null) {
            // Title changes are forwarded with the current URL to the ReceivedTitlePoint extension
            // bound to the page node.
            ReceivedTitlePoint receivedTitlePoint = ExtensionPoint.as(ReceivedTitlePoint.class).node(node).create();
            receivedTitlePoint.onReceivedTitle(view.getUrl(), title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A null message or a released page ends processing here, and false is returned.
        if (consoleMessage == null || page == null) {
            RVLogger.d(TAG, "onConsoleMessage input illegal: " + consoleMessage + ", " + page);
            return false;
        }

        String msg = consoleMessage.message();
        int line = consoleMessage.lineNumber();
        RVLogger.d(TAG, "onConsoleMessage : " + msg + ", " + line);
        // The result of handleMsgFromJs is returned directly, so true marks a bridge message as
        // handled.
        return handleMsgFromJs(msg);
    }

    /**
     * Only the page reference is dropped; the bridges and node keep their references, but every
     * path that uses them first checks page.
     */
    public void onRelease() {
        page = null;
    }
}
