// Stand-in for the Ariver integration's DefaultEmbedViewProvider: makes the embed view whose type the
// project's manifest declares; null for an unknown type.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewProvider;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class DefaultEmbedViewProvider implements IEmbedViewProvider {
    @Override
    public IEmbedView createEmbedView(String type) {
        EmbedViewMetaInfo info = type == null ? null : RVInitializer.getProjectManifest().getEmbedViews().get(type);
        if (info == null) {
            return null;
        }
        try {
            return (IEmbedView) Class.forName(info.className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            RVLogger.e("AriverInt:EmbedView", "can't create " + info.className, e);
            return null;
        }
    }
}
