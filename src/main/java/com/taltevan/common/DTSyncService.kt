/*
 * Lazily created singleton that drives MPSync for a single business name, SYNC-DATA. initSync must
 * run first: it initializes MPSync, registers the message listener and sets isInitialized, and
 * every public method that calls MPSync does nothing or returns false until then. Each received
 * message goes through handleSyncMessage, which writes structured JSON log entries, hands non-null
 * payload text to the current handler and acknowledges the message. cleanup unregisters the
 * listener and clears the flag, which lets initSync run again.
 */
package com.taltevan.common

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage
import com.jallevik.LoggerManager
import com.mpaas.mss.adapter.api.MPSync
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DT同步服务，负责透传和消息同步
 */
class DTSyncService private constructor() {

    companion object {
        private const val TAG = "DTSyncService"
        private const val SYNC_BIZ_NAME = "SYNC-DATA"

        @Volatile
        private var instance: DTSyncService? = null

        fun getInstance(): DTSyncService {
            // Double-checked locking: once the volatile field is set, the fast path skips the
            // lock, and the second check inside synchronized stops two threads that both saw null
            // from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: DTSyncService().also { instance = it }
            }
        }
    }
    /**
     * Assigned in initSync; until then logInfo and logError write only to Logcat.
     */
    private var loggerManager: LoggerManager? = null

    /**
     * Becomes true only after registerBiz succeeds and goes back to false only in cleanup; every
     * public MPSync call checks it first.
     */
    private val isInitialized = AtomicBoolean(false)

    /** 同步消息处理器：收到透传数据时调用 */
    private var syncHandler: ((String) -> Unit)? = null


    fun appToBackground() {
        if (isInitialized.get()) {
            try {
                MPSync.appToBackground()
                Log.d(TAG, "App switched to background")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to switch app to background", e)
            }
        }
    }

    fun appToForeground() {
        if (isInitialized.get()) {
            try {
                MPSync.appToForeground()
                Log.d(TAG, "App switched to foreground")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to switch app to foreground", e)
            }
        }
    }

    fun bindUser(uid: String, sessionId: String) {
        if (!isInitialized.get()) {
            Log.w(TAG, "DTSyncService not initialized, cannot bind user")
            return
        }

        try {
            // The start and error entries record the session id's length instead of its value.
            logInfo(
                "bind_user_start",
                JSONObject().apply {
                    put("event", "bind_user_start")
                    put("uid", uid)
                    put("sessionIdLength", sessionId.length)
                }
            )
            // The log context gets the user id before MPSync is updated, so if updateUserInfo
            // throws, the id is already set and only the error entry is written.
            LoggerFactory.getLogContext().setUserId(uid)
            MPSync.updateUserInfo(sessionId)
            Log.d(TAG, "User bound successfully: $uid")
            logInfo(
                "bind_user_success",
                JSONObject().apply {
                    put("event", "bind_user_success")
                    put("uid", uid)
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to bind user", e)
            logError(
                "bind_user_error",
                e,
                JSONObject().apply {
                    put("event", "bind_user_error")
                    put("uid", uid)
                    put("sessionIdLength", sessionId.length)
                }
            )
        }
    }

    fun cleanup() {
        if (!isInitialized.get()) return

        try {
            MPSync.unregisterBiz(SYNC_BIZ_NAME)
            // Reached only when unregisterBiz does not throw; on failure the flag stays true and
            // later initSync calls return early.
            isInitialized.set(false)
            Log.d(TAG, "DTSyncService cleaned up successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cleanup DTSyncService", e)
        }
    }

    fun initSync(context: Context) {
        if (isInitialized.get()) {
            Log.d(TAG, "DTSyncService already initialized")
            return
        }

        try {
            // Uses the application context so the logger is not tied to the caller's context.
            loggerManager = LoggerManager.getInstance(context.applicationContext)
            // 初始化 MPSync
            MPSync.initialize(context);

            logInfo(
                "register_biz_start",
                JSONObject().apply {
                    put("event", "register_biz_start")
                    put("biz", SYNC_BIZ_NAME)
                }
            )

            // 注册业务监听
            MPSync.registerBiz(SYNC_BIZ_NAME) { message ->
                handleSyncMessage(message)
            }

            // Set last, so an exception from initialize or registerBiz leaves the flag false and
            // the next call retries from the start.
            isInitialized.set(true)
            Log.d(TAG, "DTSyncService initialized successfully")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize DTSyncService", e)
        }
    }

    fun isConnected(): Boolean {
        return if (isInitialized.get()) {
            try {
                MPSync.isConnected()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to check connection status", e)
                false
            }
        } else {
            false
        }
    }

    fun setSyncHandler(handler: ((String) -> Unit)?) {
        // handleSyncMessage reads whichever handler is current when a message arrives; null makes
        // delivery skip straight to acknowledgment.
        syncHandler = handler
    }

    fun unbindUser() {
        if (!isInitialized.get()) return

        try {
            MPSync.clearUserInfo()
            Log.d(TAG, "User unbound successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to unbind user", e)
        }
    }

    /**
     * 处理同步消息
     */
    private fun handleSyncMessage(message: SyncMessage) {
        try {
            val syncData = message.msgData
            logInfo(
                "receive_push",
                JSONObject().apply {
                    put("event", "receive_push")
                    put("biz", SYNC_BIZ_NAME)
                    put("hasData", syncData != null)
                    // For a 350-character msgData, dataLength is 350 and preview is the first 200
                    // characters plus the marker; for null, hasData is false, dataLength 0 and
                    // preview empty.
                    put("dataLength", syncData?.length ?: 0)
                    put("preview", preview(syncData))
                }
            )
            Log.d(TAG, "Received sync message: $syncData")

            syncData?.let { data ->
                logInfo(
                    "handle_push_start",
                    JSONObject().apply {
                        put("event", "handle_push_start")
                        put("biz", SYNC_BIZ_NAME)
                        put("dataLength", data.length)
                        put("preview", preview(data))
                    }
                )
                // If the handler throws, the success entry is skipped and the catch below logs the
                // error and still acknowledges the message.
                syncHandler?.invoke(data)
                logInfo(
                    "handle_push_success",
                    JSONObject().apply {
                        put("event", "handle_push_success")
                        put("biz", SYNC_BIZ_NAME)
                        put("dataLength", data.length)
                    }
                )
            }

            // 报告消息已接收
            MPSync.reportMsgReceived(message)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle sync message", e)
            logError(
                "handle_push_error",
                e,
                JSONObject().apply {
                    put("event", "handle_push_error")
                    put("biz", SYNC_BIZ_NAME)
                }
            )
            // Acknowledges in the failure path too, so a message is still reported when logging or
            // the handler fails.
            MPSync.reportMsgReceived(message)
        }
    }

    private fun logError(stage: String, throwable: Throwable, payload: JSONObject) {
        // Adds fields to the caller's payload object before serializing; a null exception message
        // becomes an empty string.
        payload.put("errorClass", throwable.javaClass.simpleName)
        payload.put("errorMessage", throwable.message ?: "")
        val text = payload.toJSONString()
        loggerManager?.writeErrLog(text)
        Log.e(TAG, "[$stage] $text", throwable)
    }

    private fun logInfo(stage: String, payload: JSONObject) {
        val text = payload.toJSONString()
        // Goes to the logger at info level when initSync has set one, and to Logcat in every case
        // with the stage as a prefix.
        loggerManager?.writeLogWithLevel(text, "info")
        Log.i(TAG, "[$stage] $text")
    }

    private fun preview(value: String?): String {
        if (value.isNullOrEmpty()) {
            return ""
        }
        // Null or empty input gives an empty string; 200 characters come back whole, while 201
        // give the first 200 plus the 14-character suffix, 214 in all.
        return if (value.length > 200) {
            value.substring(0, 200) + "...(truncated)"
        } else {
            value
        }
    }
}
