/*
 * Wraps a React Native context and sends strings to JavaScript as the SYNC-DATA device event,
 * looking up the emitter module again on every call.
 */
package com.taltevan.common

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * 事件发射器，负责向 React Native 发送事件
 */
class DTEventEmitter(
    private val reactContext: ReactApplicationContext
) {

    /**
     * 发送透传消息
     */
    fun triggerEvent(param:String){
        Log.d("DTSyncService", "triggerEvent = $param")
        reactContext.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit("SYNC-DATA",param)
    }

    /**
     * Sends the same SYNC-DATA event with an empty string as payload and, unlike the overload
     * above, writes no log line.
     */
    fun triggerEvent(){
        reactContext.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit("SYNC-DATA","")
    }

}
