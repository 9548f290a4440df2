/*
 * Exposes the bridge's evreZaProcess to React Native under the DTEvreZa name. The bridge's
 * asynchronous callback is relayed to a JS promise or, for native callers, only to the log.
 */
package com.evreza

import android.util.Log
import com.ant.dt.evreza.bridge.BridgeCallback
import com.ant.dt.evreza.bridge.EvreZaBridge
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class EvreZaModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "DTEvreZa"
    }

    /**
     * Both overloads share this bridge, and because it is a var it can be replaced after
     * construction.
     */
    var bridge = EvreZaBridge()

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun evreZaProcess(params: String, promise: Promise) {
        // The promise is settled only when the bridge calls sendResponse, so it stays pending if
        // the bridge never calls back.
        bridge.evreZaProcess(params, object : BridgeCallback {
            override fun sendResponse(response: String) {
                Log.i("EvreZaModule", "RN evreZaProcess request received")
                promise.resolve(response)
                Log.i("EvreZaModule", "RN evreZaProcess response sent")
            }

        })
    }

    fun evreZaProcess(params: String) {
        bridge.evreZaProcess(params, object : BridgeCallback {
            override fun sendResponse(response: String) {
                Log.i("EvreZaModule", "evreZaProcess request received")
                Log.i("EvreZaModule", "evreZaProcess response received")
            }

        })
    }
}
