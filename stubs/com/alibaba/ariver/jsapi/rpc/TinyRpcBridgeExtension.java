// Stand-in for the Ariver jsapi's own tinyRpc extension: only its name is used (as a log tag);
// the container registers its copy, com.mpaas.mriver.integration.rpc.TinyRpcBridgeExtension.
package com.alibaba.ariver.jsapi.rpc;

public class TinyRpcBridgeExtension {
    private TinyRpcBridgeExtension() {
    }
}
