/*
 * Sends each record to mPaaS as an event, syncing the user id when it changes and skipping VERBOSE
 * and DEBUG levels.
 */
package com.ant.dt.logger.channel

import android.util.Log
import com.mpaas.mas.adapter.api.MPLogger
import java.util.concurrent.atomic.AtomicReference

/**
 * MPaas 通道 —— 通过 `MPLogger` 把日志上报给 mPaaS。
 *
 * 本通道维护 `lastUserId`：仅当 record 的 userId 与上次写入不同才调用
 * `MPLogger.setUserId`。
 */
class MPaasLogChannel : LogChannel {

    private val lastUserId = AtomicReference<String?>(null)

    override fun emit(record: LogRecord) {
        val uid = record.userId
        // The atomic swap means setUserId runs only when the stored id actually changes; a null
        // uid keeps the previous one.
        if (uid != null && lastUserId.getAndSet(uid) != uid) {
            MPLogger.setUserId(uid)
        }
        val level = record.level
        if (level != null && level <= Log.DEBUG) {
            // VERBOSE / DEBUG 不上报
            return
        }

        val payload = mutableMapOf<String, String>()
        record.msg?.let { payload["msg"] = it }
        record.tag?.let { payload["tag"] = it }
        level?.let { payload["level"] = LogChannelKt.levelLabel(it) }
        record.userId?.let { payload["userId"] = it }
        // Params are added last, so a params key named msg, tag, level or userId overrides the
        // built-in value.
        payload.putAll(record.params)

        MPLogger.event(record.logId, record.bizType, payload)
    }
}
