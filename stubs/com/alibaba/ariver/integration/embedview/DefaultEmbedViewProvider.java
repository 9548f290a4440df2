// Stand-in for Ariver's DefaultEmbedViewProvider: the embed view classes that the bundles
// register by element type; a type gets a new view of its class, an unknown one null.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultEmbedViewProvider {
    private static final Map<String, Class<? extends IEmbedView>> TYPES = new ConcurrentHashMap<>();

    public static void register(String type, Class<? extends IEmbedView> view) {
        TYPES.put(type, view);
    }

    public IEmbedView createEmbedView(String type) {
        Class<? extends IEmbedView> c = type == null ? null : TYPES.get(type);
        if (c == null) {
            return null;
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create embed view " + c.getName(), e);
        }
    }
}
