package com.mpaas.mriver.integration.resource;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;

import java.nio.charset.StandardCharsets;

/**
 * The resource load point that MriverEngine.enableWebDeniedErrPage registers, ahead of the
 * engine's own resource loading: a web page of the app (an .html address under the app's host)
 * that its package does not hold is answered with the container's error page (asset
 * mriver/web_denied_err_page.html, showing the address), as the network cannot serve the app's
 * host. Everything else loads as the engine loads it.
 */
public class MriverDefaultResourceInterceptorPoint implements ResourceLoadPoint {

    private static final String TAG = "AriverRes:MriverDefaultResourceInterceptorPoint";

    @Override
    public Resource load(ResourceLoadContext context) {
        App app = context.sourceNode == null ? null : context.sourceNode.bubbleFindNode(App.class);
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        String vhost = appModel == null || appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getVhost();
        Uri uri = context.uri;
        if (vhost == null || uri == null || uri.getPath() == null || !uri.getPath().endsWith(".html")
                || !TextUtils.equals(uri.getHost(), Uri.parse(vhost).getHost())) {
            return null;
        }
        ResourceContext resources = ResourceContextManager.getInstance().get(app.getAppId());
        if (resources != null && resources.getContentProvider().getContent(context.originUrl) != null) {
            return null;
        }
        String page = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "mriver/web_denied_err_page.html");
        RVLogger.d(TAG, "not in the package of " + app.getAppId() + ", error page: " + context.originUrl);
        return page == null ? null : new OfflineResource(context.originUrl,
                page.replace("{url}", TextUtils.htmlEncode(context.originUrl)).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
