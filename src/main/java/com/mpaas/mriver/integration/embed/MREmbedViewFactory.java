/*
 * Creates embed views only through DefaultEmbedViewProvider and adds logging around it: a view
 * found for the type is returned as is, while a missing type is logged at error level and yields
 * null, with no fallback creation.
 */
package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.integration.embedview.DefaultEmbedViewProvider;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * @desc: 小程序嵌入组件工厂
 */

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MREmbedViewFactory extends DefaultEmbedViewProvider {
    private static final String TAG = "MrAriverInt:MREmbedViewFactory";

    @Override
    public IEmbedView createEmbedView(String type) {
        IEmbedView iEmbedView = super.createEmbedView(type);

        if (iEmbedView != null) {
            RVLogger.d(TAG, "getEmbedView from RVManifest type=" + type);
            return iEmbedView;
        }

        RVLogger.e(TAG, "getEmbedView type=" + type + " is null");
        return null;
    }
}
