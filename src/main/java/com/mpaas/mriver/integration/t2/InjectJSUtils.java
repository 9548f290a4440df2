package com.mpaas.mriver.integration.t2;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.ariver.resource.api.models.T2Store;
import com.mpaas.mriver.engine.MRWebView;
import com.mpaas.mriver.engine.WebRenderUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Injects the T2 script into a page: it reads the page's load timing and paints and sends them
 * back as a bridge message, which MRWebChromeClient hands to the callback waiting in T2PageInfo.
 */
public class InjectJSUtils {

    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * The script a UC core runs at the start of a page's head: it marks that moment in the page's
     * performance timeline, named after the page.
     */
    public static String getHeadStartNodesJS(Page page, View view) {
        return "window.performance&&performance.mark&&performance.mark('mr_head_start_"
                + (page == null ? "" : page.getNodeId()) + "');";
    }

    public static void collectJST2OnRender(MRWebView webView, final T2PageInfo t2PageInfo, Page page, final T2Callback callback) {
        String clientId = "t2_" + page.getNodeId() + "_" + SEQ.incrementAndGet();
        t2PageInfo.setPageT2Switch(true);
        t2PageInfo.setWaiting(true);
        // Only the first answer counts, and none after the caller gave up waiting.
        t2PageInfo.putRenderCallback(clientId, result -> {
            if (t2PageInfo.isWaiting()) {
                t2PageInfo.setWaiting(false);
                callback.invoke(result == null || result.isEmpty() ? null : new T2Store(result));
            }
        });
        webView.evaluateJavascript("(function(){var t=(window.performance&&performance.timing)||{},p={};"
                + "['navigationStart','responseEnd','domInteractive','domContentLoadedEventEnd','loadEventEnd']"
                + ".forEach(function(k){if(t[k]){p[k]=t[k];}});"
                + "(window.performance&&performance.getEntriesByType?performance.getEntriesByType('paint'):[])"
                + ".forEach(function(e){p[e.name]=Math.round(e.startTime);});"
                + "console.log('" + WebRenderUtils.getBridgeToken(page) + "h5container.message: '"
                + "+JSON.stringify({clientId:'" + clientId + "',func:'reportT2',param:p}));})();", null);
    }
}
