/*
 * Interface through which the bridge hands back each command's result as JSON text.
 */
package com.ant.dt.evreza.bridge;

public interface BridgeCallback {
    void sendResponse(String bridgeResult);
}
