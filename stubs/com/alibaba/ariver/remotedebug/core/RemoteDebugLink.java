// Stand-in for the Ariver remote debug module's link: when a page of an app started for remote
// debugging (start param remote_debug_mode 1) is entered and RVRemoteDebugProxy supports remote
// debug for the app, the app opens a WebSocket to the address that the proxy gives and says which
// app and page it is; the debug messages of its pages then go over it (RemoteDebugUtils).
package com.alibaba.ariver.remotedebug.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RemoteDebugLink implements PageEnterPoint {
    private static final Map<App, CompletableFuture<WebSocket>> LINKS = new ConcurrentHashMap<>();

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onPageEnter(final Page page) {
        final App app = page.getApp();
        final RVRemoteDebugProxy proxy = RVProxy.get(RVRemoteDebugProxy.class);
        if (app == null || proxy == null || LINKS.containsKey(app)
                || !"1".equals(BundleUtils.getString(app.getStartParams(), "remote_debug_mode"))
                || !proxy.supportRemoteDebug(app.getAppId())) {
            return;
        }
        final String url = proxy.getRemoteDebugWebSocketUrl(app.getAppId(), page.getPageURI());
        if (url == null) {
            RVLogger.w("RemoteDebugLink", "no remote debug server for " + app.getAppId());
            return;
        }
        CompletableFuture<WebSocket> link = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                .newWebSocketBuilder().buildAsync(URI.create(url), new WebSocket.Listener() {
                    @Override
                    public void onError(WebSocket webSocket, Throwable error) {
                        LINKS.remove(app);
                    }
                });
        LINKS.put(app, link);
        link.whenComplete((webSocket, error) -> {
            if (error != null) {
                LINKS.remove(app);
                RVLogger.e("RemoteDebugLink", "can't open the remote debug link to " + url, error);
                return;
            }
            JSONObject hello = new JSONObject();
            hello.put("type", "connect");
            hello.put("appId", app.getAppId());
            hello.put("page", page.getPageURI());
            send(page, hello.toJSONString());
        });
    }

    /** The page's app has its link, open or opening. */
    public static boolean isConnected(Page page) {
        return page != null && page.getApp() != null && LINKS.containsKey(page.getApp());
    }

    /** Sends a text over the link of the page's app, if it has one. */
    public static synchronized void send(Page page, String text) {
        CompletableFuture<WebSocket> link = page == null || page.getApp() == null ? null : LINKS.get(page.getApp());
        try {
            if (link != null) {
                link.get(10, TimeUnit.SECONDS).sendText(text, true).get(10, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            RVLogger.e("RemoteDebugLink", "can't send to the remote debug link", e);
        }
    }
}
