/*
 * Merges two providers into one log-info snapshot, copying four values from the app provider and
 * userId from the user provider into a new LogBaseInfo.
 */
package com.ant.dt.logger

import com.ant.dt.base.AppInfoProvider
import com.ant.dt.base.UserInfoProvider
import com.ant.dt.logger.channel.LogBaseInfo
import com.ant.dt.logger.channel.LogBaseInfoProvider

/**
 * 把 UserInfoProvider 与 AppInfoProvider 桥接为 LogBaseInfoProvider。
 * 读取是懒的：每次 provide() 都重读，init 之后用户/app 状态变化也能反映出来。
 */
class BaseInfoAdapter(
    private val userInfoProvider: UserInfoProvider,
    private val appInfoProvider: AppInfoProvider,
) : LogBaseInfoProvider {

    /**
     * Any caching must happen inside the providers, because this builds a new object on every
     * call.
     */
    override fun provide(): LogBaseInfo = LogBaseInfo(
        appId = appInfoProvider.appId,
        userId = userInfoProvider.userId,
        deviceModel = appInfoProvider.deviceModel,
        osVersion = appInfoProvider.osVersion,
        appVersion = appInfoProvider.appVersion,
    )
}
