/*
 * Declares the gateway's RPC calls for mini-program plugins: one for a plugin's info and one for
 * the valid plugins. Each OperationType annotation names the gateway operation that its method
 * calls.
 */
package com.mpaas.mriver.resource.plugin;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRequestPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRespPB;
import com.mpaas.mriver.resource.plugin.model.QueryValidPluginsRequestPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginsRespPbPB;

/** The gateway's mini-program plugin operations. */
public interface MiniPluginFacade {
    @OperationType("mpaas.miniplugin.getMiniPluginInfo")
    MiniPluginRespPB getMiniPluginInfo(MiniPluginRequestPB request);

    @OperationType("mpaas.miniplugin.queryValidPlugins")
    ValidPluginsRespPbPB queryValidPlugins(QueryValidPluginsRequestPbPB request);
}
