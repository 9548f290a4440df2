package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's name for itself in getSystemInfo's "app"; without one the app's label is used.
 */
public interface MRSystemInfoProxy extends Proxiable {
    String getSystemInfoAppName();
}
