// Stand-in for mriver's CubeUtils: URLs of native-render pages, and the running app (its engine and
// nodes) that an engine app instance id names.
package com.mpaas.mriver.engine.cube.utils;

import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.common.AppEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.antcube.AntCube;

import java.net.URI;
import java.net.URISyntaxException;

public final class CubeUtils {
    private CubeUtils() {
    }

    /** The URL with "." and ".." path segments resolved. */
    public static String removeUrlDotSegments(String url) {
        try {
            return new URI(url).normalize().toString();
        } catch (URISyntaxException | NullPointerException e) {
            return url;
        }
    }

    public static boolean isOnlineUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String connectUrl(String host, String url) {
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        return host.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    /** The engine of the running app of that instance, or null. */
    public static RVEngine getTargetEngine(String appInstanceId) {
        AppNode app = AppNode.findByAppId(AntCube.wrapAppId(appInstanceId));
        return app == null ? null : AppEngine.of(app);
    }

    /** The page (by node id) of the running app of that instance, else the app, or null. */
    public static Node getTargetNode(String appInstanceId, String pageInstanceId) {
        AppNode app = appInstanceId == null ? null : AppNode.findByAppId(AntCube.wrapAppId(appInstanceId));
        if (app == null) {
            return null;
        }
        if (app.getActivePage() != null && String.valueOf(app.getActivePage().getNodeId()).equals(pageInstanceId)) {
            return app.getActivePage();
        }
        return app;
    }
}
