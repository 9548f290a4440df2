// Stand-in for the Ariver integration's DefaultEmbedViewProvider: the embed view types that the
// container registered, each a class made anew for each element.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultEmbedViewProvider {
    private static final Map<String, Class<? extends IEmbedView>> TYPES = new ConcurrentHashMap<>();

    public static void register(String type, Class<? extends IEmbedView> viewClass) {
        TYPES.put(type, viewClass);
    }

    /** A new view of the type, or null for a type nobody registered. */
    public IEmbedView createEmbedView(String type) {
        Class<? extends IEmbedView> viewClass = type == null ? null : TYPES.get(type);
        if (viewClass == null) {
            return null;
        }
        try {
            return viewClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            RVLogger.e("AriverInt:EmbedViewProvider", "can't create " + type, e);
            return null;
        }
    }
}
