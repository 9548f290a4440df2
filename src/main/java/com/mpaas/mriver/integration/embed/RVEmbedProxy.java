package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's components for mpaas-component elements: the IMREmbedView class of a type.
 */
public interface RVEmbedProxy extends Proxiable {
    Class getEmbedViewClass(String type);
}
