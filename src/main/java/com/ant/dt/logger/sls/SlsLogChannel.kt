/*
 * Sends each LogRecord to SLS through a LogProducerClient that the constructor builds only after
 * an asynchronous credential fetch. The init callback writes the config and then the client into
 * atomic references, and emit reads the client from there. SlsCallback holds the same config
 * instance that the client was built with. When a send is rejected for auth or parameter reasons,
 * it fetches fresh credentials and swaps the token on that shared config.
 */
package com.ant.dt.logger.sls

import android.util.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.aliyun.sls.android.producer.LogProducerResult
import com.aliyun.sls.android.producer.Log as SlsLog
import com.ant.dt.logger.channel.LogChannel
import com.ant.dt.logger.channel.LogRecord
import com.ant.dt.logger.channel.LogChannelKt
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * SLS 日志通道 —— [LogChannel] 在阿里云 SLS（简单日志服务）上的实现。
 *
 * 日志经由 LogProducerClient 上报。
 *
 * **初始化异步**：凭证通过 [SlsCredentialManager.fetchCredentialAsync] 异步获取，
 * 拿到后再建 config → new LogProducerClient。客户端就绪前 emit() 的日志直接丢弃，
 * 初始化失败则整条通道永久禁用。
 *
 * **凭证过期处理**：SDK 回调报告 UNAUTHORIZED / PARAMETERS_INVALID 时，
 * 由 [SlsCallback] 刷新凭证后调用 config.resetSecurityToken 热替换，无需重建 client。
 *
 * **降级策略**：[SlsCredentialManager.fetchCredentialAsync] 返回 null 时，整条通道
 * 永久禁用，emit() 直接 return。
 */
class SlsLogChannel(
    credentialManager: SlsCredentialManager,
    clientFactory: SlsClientFactory,
) : LogChannel {

    /**
     * Set to true by the init callback, either on a null credential or on any thrown error, and
     * never cleared again.
     */
    private val disabled = AtomicBoolean(false)
    /**
     * Stays null until the init callback succeeds; emit drops records while it is null.
     */
    private val clientRef = AtomicReference<LogProducerClient?>(null)
    private val configRef = AtomicReference<LogProducerConfig?>(null)

    init {
        credentialManager.fetchCredentialAsync { credential ->
            if (credential == null) {
                Log.w("Logger", "SlsLogChannel: no credential available; channel disabled")
                disabled.set(true)
                return@fetchCredentialAsync
            }
            try {
                val config = clientFactory.createConfig(credential)
                // The callback gets this exact config object, so a later token reset reaches this
                // client without building a new one.
                val client = LogProducerClient(config, SlsCallback(credentialManager, config))
                configRef.set(config)
                // Set last, after construction succeeded. If the factory or the constructor
                // throws, this reference stays null.
                clientRef.set(client)
                Log.d("Logger", "SlsLogChannel: initialized successfully")
            } catch (e: Throwable) {
                Log.w("Logger", "SlsLogChannel: init failed; channel disabled", e)
                disabled.set(true)
            }
        }
    }

    override fun emit(record: LogRecord) {
        if (disabled.get()) return
        val client = clientRef.get() ?: return
        val log = SlsLog()
        log.putContent("appId", record.appId)
        log.putContent("platform", "android")
        log.putContent("deviceModel", record.deviceModel)
        log.putContent("osVersion", record.osVersion)
        log.putContent("appVersion", record.appVersion)
        // The nullable fields userId, level, tag and msg are added only when non-null; params come
        // after all the fixed fields.
        record.userId?.let { log.putContent("userId", it) }
        log.putContent("logId", record.logId)
        log.putContent("bizType", record.bizType)
        record.level?.let { log.putContent("level", LogChannelKt.levelLabel(it)) }
        record.tag?.let { log.putContent("tag", it) }
        record.msg?.let { log.putContent("msg", it) }
        record.params.forEach { (k, v) -> log.putContent(k, v) }

        try {
            val result = client.addLog(log, 0)
            // A non-OK result is only logged, and the record is not retried.
            if (result != LogProducerResult.LOG_PRODUCER_OK) {
                Log.w("Logger", "SlsLogChannel.emit addLog failed: $result")
            }
        } catch (e: LogProducerException) {
            Log.w("Logger", "SlsLogChannel.emit exception", e)
        }
    }

    /**
     * Producer 回调 —— 鉴权失败或参数无效时异步刷新凭证，并对 config 热替换凭证。
     */
    class SlsCallback(
        private val credentialManager: SlsCredentialManager,
        private val config: LogProducerConfig,
    ) : LogProducerCallback {
        override fun onCall(
            respCode: Int,
            requestId: String?,
            errorMsg: String?,
            recoveryFlag: Int,
            retryCnt: Int,
        ) {
            // Every result code arrives here, but only the two codes below cause a refresh; all
            // other codes are ignored.
            val result = LogProducerResult.fromInt(respCode)
            // 鉴权过期 / 参数失效 → 立即拉新凭证 resetSecurityToken
            if (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED ||
                result == LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID
            ) {
                Log.w("Logger", "SlsCallback unauthorized/invalid (code=$respCode), refreshing credential async")
                // No refresh already in flight is checked for, so each qualifying callback starts
                // its own refresh.
                credentialManager.refreshCredentialAsync({ fresh ->
                    try {
                        config.resetSecurityToken(
                            fresh.accessKeyId,
                            fresh.accessKeySecret,
                            fresh.securityToken ?: "",
                        )
                        Log.d("Logger", "SlsCallback resetSecurityToken success")
                    } catch (e: Throwable) {
                        Log.w("Logger", "SlsCallback resetSecurityToken failed", e)
                    }
                }, {
                    Log.e("Logger", "SlsCallback credential refresh failed, SLS logs may be lost")
                })
            }
        }
    }
}
