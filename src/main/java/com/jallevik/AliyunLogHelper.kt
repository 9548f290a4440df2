/*
 * Keeps one lazily created instance that, on setup, asks the SLSCredentialManager singleton for a
 * temporary credential and initialises the client only when that request reports success with a
 * non-null credential. Setup also starts a self-rescheduling runnable on the main looper that asks
 * the manager once a minute whether a refresh is due. Client, config and initialised state are
 * held here, and enabled can be changed only from inside the class.
 */
package com.jallevik

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * 阿里云日志助手类
 *
 * - 临时凭证每分钟检查是否接近过期，5分钟内过期则自动刷新
 */
class AliyunLogHelper private constructor() {

    companion object {
        private const val TAG = "AliyunLogHelper"

        /**
         * Built on first access; Kotlin's default lazy mode synchronises that first construction,
         * so every caller shares one instance.
         */
        val sharedInstance: AliyunLogHelper by lazy {
            AliyunLogHelper()
        }
    }

    private var client: Any? = null
    private var config: Any? = null
    private var initialized = false

    // 定时刷新凭证的Handler
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each run posts itself again on the same handler, so once started the check repeats every 60
     * 000 ms on the main thread until this runnable is removed from mainHandler.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            SLSCredentialManager.sharedInstance.checkAndRefreshTokenIfNeeded()
            mainHandler.postDelayed(this, 60 * 1000L) // 每分钟
        }
    }

    /**
     * 获取 SLS 日志持久化目录（app 私有目录 files/sls_log）
     */
    private fun getPersistentFilePath(context: Context): String {
        // Built by string concatenation only, so the directory is neither created nor checked
        // here.
        return "${context.filesDir.absolutePath}/sls_log"
    }

    var enabled: Boolean = false
        private set

    fun setChannel(channel: String?) {
        if (channel.isNullOrBlank()) return
    }

    fun setLanguage(language: String?) {
        if (language.isNullOrBlank()) return
    }

    /**
     * 初始化 Aliyun 日志客户端
     * @param context Android 上下文
     * @param endpoint 日志服务端点
     * @param project 日志服务项目名
     * @param logstore 日志库名称
     */
    fun setup(
        context: Context,
        endpoint: String,
        project: String,
        logstore: String
    ) {
        // With the shown manager the completion runs before fetchTempCredential returns, so before
        // the periodic check is posted; calling setup again posts the runnable again, starting a
        // second once-a-minute chain.
        SLSCredentialManager.sharedInstance.fetchTempCredential { success, credential ->
            if (success && credential != null) {
                initSLSClient(context, endpoint, project, logstore, credential)
            }
        }

        // 启动定时凭证检查（每分钟检查一次）
        mainHandler.postDelayed(refreshRunnable, 60 * 1000L)
    }

    /**
     * 初始化 SLS 客户端
     */
    private fun initSLSClient(context: Context, endpoint: String, project: String, logstore: String, credential: SLSCredential) {
    }

    /**
     * 添加日志
     * @param logContent 自定义日志内容
     */
    fun addLog(logContent: Map<String, String>) {
    }

    /**
     * 更新临时凭证
     */
    fun updateCredential(accessKeyId: String, accessKeySecret: String, securityToken: String) {
    }
}
