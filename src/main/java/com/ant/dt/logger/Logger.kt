/*
 * Shared state lives in volatile fields. init sets config before composite, and a non-null
 * composite is what lets calls reach remote channels. onReady swaps in a new composite rather than
 * changing the old one, and each record's app, user and device fields are read from the configured
 * base-info provider when it is built.
 */
package com.ant.dt.logger

import android.content.Context
import android.util.Log

import com.ant.dt.logger.channel.CompositeLogChannel
import com.ant.dt.logger.channel.LogChannel
import com.ant.dt.logger.channel.LogRecord
import com.ant.dt.logger.channel.MPaasLogChannel
import com.ant.dt.logger.config.LoggerConfig
import com.ant.dt.logger.sls.RpcSlsCredentialFetcher
import com.ant.dt.logger.sls.SlsClientFactory
import com.ant.dt.logger.sls.SlsCredentialManager
import com.ant.dt.logger.sls.SlsLogChannel

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 日志门面。
 *
 * 公共方法（[debug]/[info]/[warn]/[error]/[event]）会：
 * 1. 同步写本地 logcat，
 * 2. 把日志交给当前已配置的远端 channel（[MPaasLogChannel]；[onReady] 后追加 [SlsLogChannel]）。
 *
 * channel 只在 [init] / [onReady] 内部装配，不对外暴露——若需推送到额外服务，
 * 请在调用 [init] 时通过 [LoggerConfig.extraChannels] 注册。
 *
 * 当 [init] 尚未被调用便使用 [debug] / [info] / ... 时，SDK 会输出一次警告后仅写 logcat，不做远端上传。
 */
object Logger {

    /**
     * initialized makes a second init do nothing, and notInitWarned lets only the first call made
     * before init print the warning, even across threads.
     */
    private val initialized = AtomicBoolean(false)
    private val notInitWarned = AtomicBoolean(false)

    @Volatile
    private var composite: CompositeLogChannel? = null

    @Volatile
    private var config: LoggerConfig? = null

    @Volatile
    private var appContext: Context? = null

    /**
     * The SLS channel that onReady appended last; a later call replaces it instead of adding
     * another one.
     */
    private var slsChannel: LogChannel? = null

    // -------------------------------------------------------------------------
    // 公共 API
    // -------------------------------------------------------------------------

    @JvmStatic
    @JvmOverloads
    fun debug(
        logId: String,
        tag: String,
        msg: String,
        bizType: String = defaultBizType(),
        params: Map<String, String> = emptyMap(),
    ) = dispatchLog(Log.DEBUG, logId, tag, msg, bizType, params)

    @JvmStatic
    @JvmOverloads
    fun info(
        logId: String,
        tag: String,
        msg: String,
        bizType: String = defaultBizType(),
        params: Map<String, String> = emptyMap(),
    ) = dispatchLog(Log.INFO, logId, tag, msg, bizType, params)

    @JvmStatic
    @JvmOverloads
    fun warn(
        logId: String,
        tag: String,
        msg: String,
        bizType: String = defaultBizType(),
        params: Map<String, String> = emptyMap(),
    ) = dispatchLog(Log.WARN, logId, tag, msg, bizType, params)

    @JvmStatic
    @JvmOverloads
    fun error(
        logId: String,
        tag: String,
        msg: String,
        bizType: String = defaultBizType(),
        params: Map<String, String> = emptyMap(),
    ) = dispatchLog(Log.ERROR, logId, tag, msg, bizType, params)

    @JvmStatic
    @JvmOverloads
    fun event(
        logId: String,
        bizType: String = defaultBizType(),
        params: Map<String, String> = emptyMap(),
    ) {
        // Logcat output happens before the init check, at debug level under the fixed "Logger"
        // tag, and defaultTag is not used.
        Log.d("Logger", "event: $logId [$bizType] $params")
        val c = ensureInitOrWarn() ?: return
        // Unlike dispatchLog, the record here leaves level, tag and msg null.
        c.emit(buildRecord(logId, bizType, params))
    }

    // -------------------------------------------------------------------------
    // 生命周期
    // -------------------------------------------------------------------------

    /**
     * 装配 MPaas 通道及额外 channel。
     * 重复调用会被忽略。
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context, config: LoggerConfig) {
        if (initialized.get()) {
            Log.d("Logger", "Logger.init called multiple times; ignoring subsequent call")
            return
        }
        appContext = context.applicationContext

        val channels = mutableListOf<LogChannel>()
        if (config.enableMPaas) {
            // A failing MPaas constructor is logged and skipped, so extraChannels are still
            // installed and init still completes.
            try {
                channels += MPaasLogChannel()
            } catch (t: Throwable) {
                Log.w("Logger", "init MPaasLogChannel failed", t)
            }
        }
        channels += config.extraChannels
        // config is assigned before composite because buildRecord dereferences config with !! as
        // soon as composite is non-null.
        this.config = config
        composite = CompositeLogChannel(channels)
        initialized.set(true)
    }

    /**
     * 追加 [SlsLogChannel]（需要 [LoggerConfig.enableSls] 为 true）。
     * 尚未 [init] 或未开启 SLS 时直接返回。
     */
    @JvmStatic
    @Synchronized
    fun onReady() {
        // A call before init does nothing and is not remembered, so SLS is added only by an
        // onReady call made after init.
        val cfg = config ?: return
        val ctx = appContext ?: return
        if (!cfg.enableSls) return
        try {
            val sls = SlsLogChannel(
                credentialManager = SlsCredentialManager(RpcSlsCredentialFetcher()),
                clientFactory = SlsClientFactory(ctx, cfg.baseInfoProvider),
            )
            // The identity filter drops the earlier SLS channel, so [MPaas, extra, oldSls] becomes
            // [MPaas, extra, newSls] instead of growing. Threads already holding the old composite
            // keep emitting through it unchanged.
            composite?.let { current ->
                composite = CompositeLogChannel(current.channels.filter { it !== slsChannel } + sls)
                slsChannel = sls
            }
        } catch (t: Throwable) {
            // If building the channel throws, composite and slsChannel keep their earlier values.
            Log.w("Logger", "init SlsLogChannel failed", t)
        }
    }

    // -------------------------------------------------------------------------
    // 内部实现
    // -------------------------------------------------------------------------

    private fun dispatchLog(
        androidLevel: Int,
        logId: String,
        tag: String,
        msg: String,
        bizType: String,
        params: Map<String, String>,
    ) {
        // LoggerConfig.defaultTag 若设置，优先作为 logcat 的 TAG；未配置则沿用调用方传入的 tag。
        val tagForLog = config?.defaultTag ?: tag
        // Logcat is written first and unconditionally, so local output appears before init as
        // well.
        Log.println(androidLevel, tagForLog, msg)
        val c = ensureInitOrWarn() ?: return
        c.emit(buildRecord(logId, bizType, params, level = androidLevel, tag = tagForLog, msg = msg))
    }

    private fun buildRecord(
        logId: String,
        bizType: String,
        params: Map<String, String>,
        level: Int? = null,
        tag: String? = null,
        msg: String? = null,
    ): LogRecord {
        // Base info is read when each record is built, so a userId that changes after init shows
        // up in later records.
        val info = config!!.baseInfoProvider.provide()
        return LogRecord(
            appId = info.appId,
            userId = info.userId,
            deviceModel = info.deviceModel,
            osVersion = info.osVersion,
            appVersion = info.appVersion,
            logId = logId,
            bizType = bizType,
            params = params,
            level = level,
            tag = tag,
            msg = msg,
        )
    }

    private fun ensureInitOrWarn(): CompositeLogChannel? {
        val c = composite
        // compareAndSet flips the flag once, so many calls before init give a single warning, and
        // after init c is non-null and nothing is printed.
        if (c == null && notInitWarned.compareAndSet(false, true)) {
            Log.w("Logger", "Logger.init has not been called; remote channels are disabled, logcat only")
        }
        return c
    }

    /**
     * The default argument evaluates this on each call, so before init, or with no defaultBizType
     * configured, the value is "userbehavior".
     */
    private fun defaultBizType(): String = config?.defaultBizType ?: "userbehavior"
}
