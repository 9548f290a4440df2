/*
 * Holds a base URL plus user and app info providers, all read-only.
 */
package com.ant.dt.network

import com.ant.dt.base.AppInfoProvider
import com.ant.dt.base.UserInfoProvider

class NetworkConfig(
    val baseUrl: String,
    val userInfoProvider: UserInfoProvider,
    val appInfoProvider: AppInfoProvider,
)
