// Stand-in for the Ariver kernel's EmbedViewMetaInfo: an embed view type and its class.
package com.alibaba.ariver.kernel.api.extension.registry;

public class EmbedViewMetaInfo {
    public final String type;
    public final String className;

    public EmbedViewMetaInfo(String type, String className) {
        this.type = type;
        this.className = className;
    }
}
