/*
 * Exposes a shared sync service to JavaScript as promise-returning methods, and forwards that
 * service's sync events to JavaScript through an event emitter. Building the module sets up the
 * event manager before any JavaScript call arrives. startObserving sets up sync, installs a
 * handler that passes each event to the emitter, and marks the app as in the foreground.
 * stopObserving removes that handler and marks the app as in the background. Each method resolves
 * true on success, except isConnected, which resolves a status. On an exception, each rejects with
 * its own error code and the exception message.
 */
package com.taltevan

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.taltevan.common.DTEventEmitter
import com.taltevan.common.DTEventEmitterManager
import com.taltevan.common.DTSyncService

/**
 * DTEventEmitterModule
 * 
 * RN Event Emitter 模块
 */
class DTEventEmitterModule(reactContext: ReactApplicationContext) : 
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Bound to this module's context; the handler installed by startObserving sends every sync event
   * through it.
   */
  private val eventEmitter = DTEventEmitter(reactContext)
  /**
   * Held for the module's lifetime; every method below acts on this one instance.
   */
  private val syncService = DTSyncService.getInstance()

  companion object {
    // TaltevanPackage uses this name to create the module and register it, so it must match the
    // name JavaScript looks up.
    const val NAME = "DTEventEmitter"
  }

  override fun getName(): String = NAME

  init {
    // 初始化 DT SDK 事件管理器
    Log.d("DTSyncService", "DTEventEmitterManager init")
    // Runs in the constructor, so it happens once per module instance and before any bridged
    // method can run.
    DTEventEmitterManager.init(reactContext)
  }

  /**
   * 添加事件监听器
   */
  @ReactMethod
  fun addListener(eventName: String) {
    // RN 会自动调用此方法来注册事件监听器
    Log.d(NAME, "addListener called for event: $eventName")
  }

  /**
   * 移除事件监听器
   */
  @ReactMethod
  fun removeListeners(count: Int) {
    // RN 会自动调用此方法来移除事件监听器
    Log.d(NAME, "removeListeners called with count: $count")
  }

  /**
   * 绑定用户 ID
   */
  @ReactMethod
  fun bindUser(uid: String, sessionId: String, promise: Promise) {
    try {
      // The promise resolves only if bindUser returns normally; if it throws, resolve is skipped
      // and the promise rejects with BIND_USER_ERROR.
      syncService.bindUser(uid, sessionId)
      promise.resolve(true)
      Log.d(NAME, "User bound: $uid")
    } catch (e: Exception) {
      Log.e(NAME, "Failed to bind user", e)
      promise.reject("BIND_USER_ERROR", e.message, e)
    }
  }

  /**
   * 取消绑定用户 ID
   */
  @ReactMethod
  fun unbindUser(promise: Promise) {
    try {
      syncService.unbindUser()
      promise.resolve(true)
      Log.d(NAME, "User unbound")
    } catch (e: Exception) {
      Log.e(NAME, "Failed to unbind user", e)
      promise.reject("UNBIND_USER_ERROR", e.message, e)
    }
  }

  /**
   * 开始监听同步事件
   */
  @ReactMethod
  fun startObserving(promise: Promise) {
    try {
      // Sync is set up with the application context before the handler is attached and the
      // foreground state is set. Each call replaces the handler, so calling twice leaves only the
      // latest one.
      syncService.initSync(reactApplicationContext)
      // 将同步事件转发给 JS 端
      syncService.setSyncHandler { param -> eventEmitter.triggerEvent(param) }
      syncService.appToForeground()
      promise.resolve(true)
      Log.d(NAME, "Started observing sync events")
    } catch (e: Exception) {
      Log.e(NAME, "Failed to start observing", e)
      promise.reject("START_OBSERVING_ERROR", e.message, e)
    }
  }

  /**
   * 停止监听同步事件
   */
  @ReactMethod
  fun stopObserving(promise: Promise) {
    try {
      // Passing null stops events from reaching JavaScript; the background switch follows.
      syncService.setSyncHandler(null)
      syncService.appToBackground()
      promise.resolve(true)
      Log.d(NAME, "Stopped observing sync events")
    } catch (e: Exception) {
      Log.e(NAME, "Failed to stop observing", e)
      promise.reject("STOP_OBSERVING_ERROR", e.message, e)
    }
  }

  /**
   * 检查是否已连接
   */
  @ReactMethod
  fun isConnected(promise: Promise) {
    try {
      // Resolves the service's own value rather than true.
      promise.resolve(syncService.isConnected())
    } catch (e: Exception) {
      Log.e(NAME, "Failed to check connection status", e)
      promise.reject("CHECK_CONNECTION_ERROR", e.message, e)
    }
  }

  /**
   * 应用切换到前台
   */
  @ReactMethod
  fun appToForeground(promise: Promise) {
    try {
      syncService.appToForeground()
      promise.resolve(true)
    } catch (e: Exception) {
      Log.e(NAME, "Failed to switch app to foreground", e)
      promise.reject("APP_TO_FOREGROUND_ERROR", e.message, e)
    }
  }

  /**
   * 应用切换到后台
   */
  @ReactMethod
  fun appToBackground(promise: Promise) {
    try {
      syncService.appToBackground()
      promise.resolve(true)
    } catch (e: Exception) {
      Log.e(NAME, "Failed to switch app to background", e)
      promise.reject("APP_TO_BACKGROUND_ERROR", e.message, e)
    }
  }

  /**
   * 清理资源
   */
  @ReactMethod
  fun cleanup(promise: Promise) {
    try {
      // Resolves true once the service's cleanup returns; any exception rejects with
      // CLEANUP_ERROR.
      syncService.cleanup()
      promise.resolve(true)
      Log.d(NAME, "Cleanup completed")
    } catch (e: Exception) {
      Log.e(NAME, "Failed to cleanup", e)
      promise.reject("CLEANUP_ERROR", e.message, e)
    }
  }
}
