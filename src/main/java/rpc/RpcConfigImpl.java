/*
 * Adds nothing to RpcConfigBase but a public constructor that passes the settings on.
 */
package rpc;

import settings.RpcSettings;

public final class RpcConfigImpl extends RpcConfigBase {
    public RpcConfigImpl(RpcSettings rpcSettings) {
        super(rpcSettings);
    }
}
