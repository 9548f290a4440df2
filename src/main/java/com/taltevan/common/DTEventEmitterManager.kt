/*
 * Singleton facade over the shared sync service. It keeps an emitter for the React context passed
 * to init, and startObserving connects service deliveries to that emitter. The other methods pass
 * straight through to the service. Each method except init and emitEvent wraps its work in
 * try/catch and returns a Boolean, false when an exception escapes, instead of throwing. The
 * forwarding lambda reads eventEmitter each time a payload arrives, so payloads received while it
 * is still null are dropped.
 */
package com.taltevan.common

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext

object DTEventEmitterManager : DTEventEmitterMgrApi {

    private const val TAG = "DTEventEmitterManager"

    /**
     * The service is a process-wide singleton, so setting or clearing its handler here replaces
     * any handler installed through getInstance elsewhere.
     */
    private val syncService: DTSyncService = DTSyncService.getInstance()

    /**
     * Null until init runs; each init call builds a new emitter for the given context, replacing
     * the old one.
     */
    private var eventEmitter: DTEventEmitter? = null


    override fun init(reactContext: ReactApplicationContext) {
        eventEmitter = DTEventEmitter(reactContext)
    }

    /**
     * Hands data to React Native as a SYNC-DATA event; data arriving before init is dropped.
     */
    fun emitEvent(data: String) {
        eventEmitter?.triggerEvent(data)
    }

    /**
     * 启动观察
     */
    override fun startObserving(context: Context): Boolean {
        return try {
            Log.d(TAG, "开始观察同步事件")
            // initSync returns early when already initialized and catches its own failures, so
            // repeated calls are harmless; appToForeground below does anything only once
            // initialization has succeeded.
            syncService.initSync(context)
            // 收到同步数据时转发给 React Native
            syncService.setSyncHandler { param ->
                eventEmitter?.triggerEvent(param)
            }
            syncService.appToForeground()
            Log.d(TAG, "Started observing sync events")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start observing", e)
            false
        }
    }

    /**
     * 停止观察
     */
    override fun stopObserving(): Boolean {
        return try {
            Log.d(TAG, "停止观察同步事件")
            // The handler is cleared before going to background, so messages that still arrive are
            // acknowledged by the service but no longer forwarded.
            syncService.setSyncHandler(null)
            syncService.appToBackground()
            Log.d(TAG, "Stopped observing sync events")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to stop observing", e)
            false
        }
    }

    /**
     * 检查连接状态
     */
    override fun isConnected(): Boolean {
        return try {
            // The service already returns false when it is not initialized or its own check
            // throws, so this catch is a second guard.
            syncService.isConnected()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to check connection status", e)
            false
        }
    }

    /**
     * 切换应用到前台
     */
    override fun appToForeground(): Boolean {
        return try {
            Log.d(TAG, "应用切换到前台")
            syncService.appToForeground()
            Log.d(TAG, "App to foreground success")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to switch app to foreground", e)
            false
        }
    }

    /**
     * 切换应用到后台
     */
    override fun appToBackground(): Boolean {
        return try {
            Log.d(TAG, "应用切换到后台")
            syncService.appToBackground()
            Log.d(TAG, "App to background success")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to switch app to background", e)
            false
        }
    }

    /**
     * 绑定用户
     */
    override fun bindUser(uid: String, sessionId: String): Boolean {
        return try {
            Log.d(TAG, "绑定用户: $uid")
            // The service only logs a warning when it is not initialized and catches its own
            // failures, so true means no exception escaped, not that the user was bound.
            syncService.bindUser(uid, sessionId)
            // Only the length of the session id is logged, never its value.
            Log.d(TAG, "User bound sessionId length: ${sessionId.length}")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to bind user", e)
            false
        }
    }

    /**
     * 解绑用户
     */
    override fun unbindUser(): Boolean {
        return try {
            Log.d(TAG, "解绑用户")
            syncService.unbindUser()
            Log.d(TAG, "User unbound")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to unbind user", e)
            false
        }
    }

    /**
     * 清理资源
     */
    override fun cleanup(): Boolean {
        return try {
            Log.d(TAG, "清理资源")
            // Unregisters the SYNC-DATA business and resets the initialized flag so a later
            // startObserving can initialize again; the handler is left as it was set.
            syncService.cleanup()
            Log.d(TAG, "Cleanup completed")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cleanup", e)
            false
        }
    }
}
