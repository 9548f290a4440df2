package com.ant.dt.base

/**
 * app / 设备信息，供 logger、network 等 SDK 模块读取。
 */
interface AppInfoProvider {
    val appId: String
    val deviceModel: String
    val osVersion: String
    val appVersion: String
}
