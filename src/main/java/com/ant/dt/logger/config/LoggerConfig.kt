/*
 * Holds the logger's settings as a read-only object that can only be made through Builder. Builder
 * requires a base info provider and defaults to mPaaS on, SLS off and biz type userbehavior.
 */
package com.ant.dt.logger.config

import com.ant.dt.logger.channel.LogBaseInfoProvider
import com.ant.dt.logger.channel.LogChannel

/**
 * SDK 顶层配置 —— 一份不可变快照。
 */
class LoggerConfig private constructor(
    val baseInfoProvider: LogBaseInfoProvider,
    val enableMPaas: Boolean,
    val enableSls: Boolean,
    val defaultBizType: String,
    val defaultTag: String?,
    val extraChannels: List<LogChannel>
) {

    class Builder {
        private var baseInfoProvider: LogBaseInfoProvider? = null
        private var enableMPaas: Boolean = true
        private var enableSls: Boolean = false
        private var defaultBizType: String = "userbehavior"
        private var defaultTag: String? = null
        /**
         * Accumulates channels in call order and keeps duplicates. build copies the list, so later
         * addChannel calls do not affect a config that is already built.
         */
        private val extraChannels: MutableList<LogChannel> = mutableListOf()

        fun baseInfoProvider(provider: LogBaseInfoProvider) = apply {
            this.baseInfoProvider = provider
        }

        /**
         * Setters return the builder via apply, so calls can be chained.
         */
        fun enableMPaas(enableMPaas: Boolean) = apply { this.enableMPaas = enableMPaas }
        fun enableSls(enableSls: Boolean) = apply { this.enableSls = enableSls }
        fun defaultBizType(bizType: String) = apply { this.defaultBizType = bizType }

        /**
         * 设置默认 tag。
         */
        fun defaultTag(defaultTag: String?) = apply { this.defaultTag = defaultTag }

        /** 追加自定义通道。 */
        fun addChannel(channel: LogChannel) = apply { this.extraChannels.add(channel) }

        fun build(): LoggerConfig {
            // Throws IllegalStateException if baseInfoProvider was never set; every other field
            // has a default.
            val provider = checkNotNull(baseInfoProvider) {
                "LoggerConfig.baseInfoProvider is required"
            }
            return LoggerConfig(
                baseInfoProvider = provider,
                enableMPaas = enableMPaas,
                enableSls = enableSls,
                defaultBizType = defaultBizType,
                defaultTag = defaultTag,
                extraChannels = extraChannels.toList()
            )
        }
    }

    companion object {
        /**
         * Same value as the builder's default biz type literal.
         */
        const val DEFAULT_BIZ_TYPE = "userbehavior"
    }
}
