// Stand-in for the Ariver integration's RVManifest: what the container's bundle declares; here its
// embed view types.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVManifest {
    private final Map<String, EmbedViewMetaInfo> embedViews = new ConcurrentHashMap<>();

    /** The embed view types by name; the container adds its own. */
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return embedViews;
    }
}
