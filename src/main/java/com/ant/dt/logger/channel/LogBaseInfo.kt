package com.ant.dt.logger.channel

/**
 * 每条日志公共字段。
 */
open class LogBaseInfo(
    val appId: String,
    val userId: String?,
    val deviceModel: String,
    val osVersion: String,
    val appVersion: String
)
