package com.mpaas.mriver.uc.webview;

import android.view.View;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewProvider;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.EmbedViewConfig;

/**
 * Makes the container's embed view for an element a UC core asks one for.
 */
public class EmbedViewUtils {

    private static final String TAG = "AriverEngine:EmbedViewUtils";

    /**
     * The embed view manager (the page's embed view provider) makes the view of the element's
     * type; the callback is told of it (null when the type is unknown or there is no manager),
     * and the UC core gets its native view, or null.
     */
    public static com.uc.webview.export.extension.IEmbedView getIEmbedViewForMR(Object embedViewManager,
            final EmbedViewConfig config, EmbedViewCallback callback) {
        IEmbedView ariverView = null;
        if (embedViewManager instanceof IEmbedViewProvider) {
            ariverView = ((IEmbedViewProvider) embedViewManager).createEmbedView(config.mType);
        }
        if (ariverView != null) {
            ariverView.onCreate(config.mObjectParam);
        } else {
            RVLogger.w(TAG, "no embed view for " + config);
        }
        callback.onSetEmbedViewListener(config.mType, ariverView);
        if (ariverView == null) {
            return null;
        }
        final View view = ariverView.getView(config.mWidth, config.mHeight, config.mEmbedViewID, config.mType,
                config.mObjectParam);
        return view == null ? null : new com.uc.webview.export.extension.IEmbedView() {
            @Override
            public View getView() {
                return view;
            }
        };
    }
}
