/*
 * Handles a JSON command string from JS that reads, inserts or deletes a key in the platform
 * StorageService, which is looked up lazily and then cached. Each call that gets past parsing
 * resolves the promise with a JSON string, and no path here rejects it.
 */
package com.evreza

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.JSON
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.storage.StorageService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SecurityStoreModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "DTSecurityStore"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * The field stays null until a lookup succeeds, so a failed lookup is retried on the next
     * command.
     */
    var storageSerice: StorageService? = null

    fun getStorageService(): StorageService? {
        if (storageSerice == null) {
            storageSerice = LauncherApplicationAgent.getInstance()
                .microApplicationContext
                .findServiceByInterface(StorageService::class.java.name)
        }
        return storageSerice
    }

    @ReactMethod
    fun securityDataProcess(params: String, promise: Promise) {
        val paramJsonObject = JSON.parseObject(params)
        var res = true
        val key = paramJsonObject.getString("key")
        val value = paramJsonObject.getString("value")
        var data: String? = null
        // An unknown or missing cmd matches no branch and leaves res true, so it is reported as
        // success with null data.
        when (paramJsonObject.getString("cmd")) {
            "read" -> {
                // A missing key is reported as a failure. A read counts
                // as success even when no service is found.
                if (key == null) res = false else data = getStorageService()?.query(key)
            }

            "insert" -> {
                // The result is false when key or value is missing or no service is found;
                // otherwise it is the service's own insert result.
                res = if (key != null && value != null) getStorageService()?.insert(key, value) ?: false else false
            }

            "delete" -> {
                res = key?.let { getStorageService()?.delete(it) } ?: false
            }

        }
        // resultCode is always SUCCESS, and only message and success carry the outcome. For
        // example, a delete without a key gives success false and message CLIENT_FAILED. Only read
        // sets data.
        val resObj = JSONObject().fluentPut("resultCode", "SUCCESS")
        resObj["message"] =
            if (res) "CLIENT_SUCCESS" else "CLIENT_FAILED"
        resObj["success"] = res
        resObj["data"] = data
        promise.resolve(resObj.toJSONString())
    }
}
