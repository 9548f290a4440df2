package com.web.library.groups.webviewsdk.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.web.library.groups.webviewsdk.model.ImageInfo;
import com.web.library.groups.webviewsdk.photo.ShowPhotoActivity;

import java.util.ArrayList;

/**
 * WebView of the SDK: pages it loads get the app ticket cookie, navigations to the auth-expiry
 * scheme go to WebViewSdk's listener instead of loading, and page state is forwarded to the
 * WMWebStateClient. A tap on a page's image opens the preview of all its images
 * (ShowPhotoActivity); a long press on an image offers to save it (ImageSaveClickListener).
 */
public class WMWebView extends WebView {
    /** The page script's name of the image bridge. */
    static final String IMAGE_BRIDGE = "wmImageBridge";
    /** Makes each image of the page open the preview at that image. */
    static final String IMAGE_SCRIPT = "(function(){var imgs=document.getElementsByTagName('img'),urls=[];"
            + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);(function(i){imgs[i].onclick=function(){"
            + "window." + IMAGE_BRIDGE + ".openImage(JSON.stringify(urls),i);};})(i);}})()";

    private WMWebStateClient webStateClient;
    /** The host of the page that the app itself loaded, the one host that links may give the ticket to. */
    private String ticketHost;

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
                // A link gets the ticket only on the host of the page that the app loaded.
                if (TextUtils.equals(ticketHost, request.getUrl().getHost())) {
                    WebViewSdk.getInstance().applyTicket(url);
                }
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
                view.evaluateJavascript(IMAGE_SCRIPT, null);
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
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ImageBridge(), IMAGE_BRIDGE);
        setOnLongClickListener(v -> onLongPress());
    }

    /** The page's images, for the preview (called by the page script, on a background thread). */
    public final class ImageBridge {
        @JavascriptInterface
        public void openImage(String urlsJson, int position) {
            Intent intent = new Intent(getContext(), ShowPhotoActivity.class);
            intent.putExtra("imgUrlList", new ArrayList<>(JSON.parseArray(urlsJson, String.class)));
            intent.putExtra("position", position);
            if (!(getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
    }

    private boolean onLongPress() {
        HitTestResult hit = getHitTestResult();
        if (hit == null || (hit.getType() != HitTestResult.IMAGE_TYPE && hit.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{"保存图片", "取消"},
                        new ImageSaveClickListener(new ActivityHost(getContext()), new ImageInfo(hit.getExtra(), null)))
                .show();
        return true;
    }

    public void setWebStateClient(WMWebStateClient client) {
        this.webStateClient = client;
    }

    @Override
    public void loadUrl(String url) {
        if (WebViewSdk.getInstance().handleAuthExpired(url)) {
            return;
        }
        ticketHost = Uri.parse(url).getHost();
        WebViewSdk.getInstance().applyTicket(url);
        super.loadUrl(url);
    }
}
