package com.ant.dt.logger.channel

/**
 * 一条日志的完整载荷 —— 公共字段之外附带本次日志的业务字段。
 *
 * [level]/[tag]/[msg] 三个字段可空；各通道对 null 字段应跳过该 key。
 */
class LogRecord(
    appId: String,
    userId: String?,
    deviceModel: String,
    osVersion: String,
    appVersion: String,
    val logId: String,
    val bizType: String,
    /** 业务参数（不含公共字段）。 */
    val params: Map<String, String> = emptyMap(),
    /** Android Log 级别：VERBOSE=2 / DEBUG=3 / INFO=4 / WARN=5 / ERROR=6 / ASSERT=7。 */
    val level: Int? = null,
    /** Android Log tag。 */
    val tag: String? = null,
    /** Android Log message。 */
    val msg: String? = null
) : LogBaseInfo(appId, userId, deviceModel, osVersion, appVersion)
