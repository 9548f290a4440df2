/*
 * Contract for managing a sync event emitter: init takes the React context, and the other calls
 * return Booleans, isConnected telling the connection state.
 */
package com.taltevan.common

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext

/**
 * 同步事件发射器的管理接口：观察同步消息、绑定用户、前后台切换。
 */
interface DTEventEmitterMgrApi {
    fun init(reactContext: ReactApplicationContext)
    fun startObserving(context: Context): Boolean
    fun stopObserving(): Boolean
    fun isConnected(): Boolean
    fun appToForeground(): Boolean
    fun appToBackground(): Boolean
    fun bindUser(uid: String, sessionId: String): Boolean
    fun unbindUser(): Boolean
    fun cleanup(): Boolean
}
