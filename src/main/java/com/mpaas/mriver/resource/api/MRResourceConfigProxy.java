/*
 * A proxy through which the package manager reads and writes its string settings.
 */
package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The package manager's config store. */
public interface MRResourceConfigProxy extends Proxiable {
    String getConfig(String key, String defaultVal);

    void init();

    void putConfig(String key, String value);
}
