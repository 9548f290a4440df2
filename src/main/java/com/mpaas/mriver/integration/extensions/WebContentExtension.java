/*
 * Forwards page-finished events to the page's container. The framework gives this extension its
 * owning Page as a weak reference through setNode. onPageFinish resolves that page's container
 * and, if it is a BasePageContainer, calls its onPageFinish with the page.
 */
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class WebContentExtension implements NodeAware<Page>, PageFinishedPoint {
    private static final String TAG = "WebContentExtension";

    /**
     * Held weakly, so the extension does not keep the page alive; once the page is collected,
     * nothing is forwarded.
     */
    private WeakReference<Page> mNode;

    /**
     * Returns null when there is no node, the page has been collected, or the page has no context
     * or container. It also returns null when the container is not a BasePageContainer.
     */
    private BasePageContainer getWebContent() {
        RVLogger.d(TAG, "getWebContent: " + mNode);
        if (mNode == null || mNode.get() == null) {
            return null;
        } else {
            PageContext pageContext = mNode.get().getPageContext();
            if (pageContext != null && pageContext.getPageContainer() != null && pageContext.getPageContainer() instanceof BasePageContainer) {
                return (BasePageContainer) pageContext.getPageContainer();
            }
            return null;
        }
    }

    @Override
    public Class<Page> getNodeType() {
        // Binds this extension to Page nodes, which is why setNode receives a Page reference.
        return Page.class;
    }

    @Override
    public void setNode(WeakReference<Page> weakReference) {
        mNode = weakReference;
    }

    @Override
    public void onPageFinish(PageFinishedContext context) {
        RVLogger.d(TAG, "onPageFinished");
        if (getWebContent() != null) {
            // The reference is read again here and passes null if the page was collected after the
            // lookup.
            getWebContent().onPageFinish(mNode == null ? null : mNode.get());
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
