// Stand-in for the Ariver resource module's RVPluginResourceManager: the installed plugins.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.PluginModel;

public interface RVPluginResourceManager extends Proxiable {
    /** The installed plugin of that id (and version, when one is given), or null. */
    PluginModel getRequiredPlugin(String pluginId, String version);
}
