/*
 * Builds an SLS LogProducerConfig from a fetched credential plus the current base info. The config
 * uses LZ4 compression, on-disk persistence in the app files directory, and device fields as tags.
 * provide() is called on every createConfig, so each config reflects the base info at that moment.
 */
package com.ant.dt.logger.sls

import android.content.Context
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.ant.dt.logger.channel.LogBaseInfoProvider

/**
 * 基于 STS credential + [LogBaseInfoProvider] 构造 [LogProducerConfig]。
 *
 * credential 的 endpoint/project/logstore 来自接口响应，appId 作为 topic，
 * appVersion / deviceModel / osVersion 写入 producer tags。
 */
class SlsClientFactory(
    private val appContext: Context,
    private val baseInfoProvider: LogBaseInfoProvider
) {
    @Throws(LogProducerException::class)
    fun createConfig(credential: SlsCredential): LogProducerConfig {
        val baseInfo = baseInfoProvider.provide()

        return LogProducerConfig(
            appContext,
            credential.endpoint,
            credential.project,
            credential.logstore,
            credential.accessKeyId,
            credential.accessKeySecret,
            credential.securityToken
        ).apply {
            // ===== 核心参数 =====
            setTopic(baseInfo.appId)
            setConnectTimeoutSec(CONNECT_TIMEOUT_SEC)
            setSendTimeoutSec(SEND_TIMEOUT_SEC)
            setCallbackFromSenderThread(false)

            // ===== 网络 =====
            setCompressType(LogProducerConfig.CompressType.LZ4)

            // ===== 本地持久化（离线缓存）=====
            // 写入 persistent cache 时强制 flush 磁盘
            setPersistent(1)
            setPersistentForceFlush(1)
            setDropUnauthorizedLog(0)
            // The cache file sits under the internal filesDir, so it is removed together with the
            // app's data.
            val cacheFile = appContext.filesDir.resolve("sls_producer_cache.dat")
            setPersistentFilePath(cacheFile.absolutePath)
            // Persistence limits: file count 10, file size 1 * 1024 * 1024 = 1,048,576 bytes, and
            // log count 64 * 1024 = 65,536.
            setPersistentMaxFileCount(10)
            setPersistentMaxFileSize(1 * 1024 * 1024)
            setPersistentMaxLogCount(64 * 1024)

            // ===== tags：公共字段 =====
            addTag("appVersion", baseInfo.appVersion)
            // os is a fixed Android tag; the other tags come from base info.
            addTag("os", "Android")
            addTag("osVersion", baseInfo.osVersion)
            addTag("deviceModel", baseInfo.deviceModel)
        }
    }

    companion object {
        const val CONNECT_TIMEOUT_SEC = 10
        const val SEND_TIMEOUT_SEC = 10
    }
}
