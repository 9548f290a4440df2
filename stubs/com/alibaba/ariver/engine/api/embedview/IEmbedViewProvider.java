// Stand-in for the Ariver engine's embed view provider: makes the embed view of a type.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IEmbedViewProvider extends Proxiable {
    IEmbedView createEmbedView(String type);
}
