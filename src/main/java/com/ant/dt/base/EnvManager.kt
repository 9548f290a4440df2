/*
 * Holds process-wide app settings. init stores the Application and fills appId, brandId and
 * proType from a bundled JSON asset, and the getters then read those fields or the Application.
 * context, packageName and appVersion need init to have run first, because reading the unset
 * lateinit application throws.
 */
package com.ant.dt.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.alibaba.fastjson.JSON

/**
 * 环境管理：提供 Context、包名、以及从 assets/AppConfig.json 读取的 appId/brandId/proType。
 *
 * 实现 [AppInfoProvider]，提供 appId / deviceModel / osVersion / appVersion。
 */
object EnvManager : AppInfoProvider {

    private lateinit var application: Application

    private var sAppId: String = ""
    private var sBrandId: String = ""
    private var sProType: String = ""

    private var sAppVersion: String? = null

    /**
     * 微信 AppId
     */
    @JvmStatic
    var wxAppId: String = ""

    /**
     * 支付宝 AppId
     */
    @JvmStatic
    var alipayAppId: String = ""

    /**
     * 从 AppConfig.json 读取的 appId
     */
    override val appId: String get() = sAppId

    /**
     * 产品类型标识
     */
    val proType: String get() = sProType

    /**
     * 品牌标识
     */
    val brandId: String get() = sBrandId

    /** 读取 assets/AppConfig.json；读取失败时使用默认配置 */
    fun init(app: Application) {
        application = app
        try {
            // The use block closes the reader whether reading succeeds or fails, and a missing
            // asset or malformed JSON goes to the catch below.
            app.assets.open("AppConfig.json").bufferedReader().use { reader ->
                val content = reader.readText()
                val json = JSON.parseObject(content)
                // A null parse result leaves the three fields as they were, which is empty strings
                // on a first call, and a missing key also gives an empty string.
                if (json != null) {
                    sAppId = json.getString("appId") ?: ""
                    sBrandId = json.getString("brandId") ?: ""
                    sProType = json.getString("proType") ?: ""
                }
            }
        } catch (_: Throwable) {
            sAppId = "YOUR_APP_ID"
            sBrandId = "SAIGE"
            sProType = "2"
        }
    }

    /** 包上下文 */
    val context: Context
        get() = application.applicationContext

    /** 包名 */
    val packageName: String
        get() = application.packageName

    // ---- AppInfoProvider 实现，供 logger 等 SDK 模块读取 app / 设备信息 ----

    override val deviceModel: String
        get() = Build.MODEL ?: "unknown"

    override val osVersion: String
        get() = Build.VERSION.RELEASE ?: "unknown"

    override val appVersion: String
        get() {
            // The first lookup is cached, so the package manager is queried once. An empty string
            // from a missing package is cached too, but a null versionName stores null and is
            // looked up again on the next read.
            sAppVersion?.let { return it }
            sAppVersion = try {
                application.packageManager
                    .getPackageInfo(application.packageName, 0)
                    .versionName
            } catch (_: PackageManager.NameNotFoundException) {
                ""
            }
            return sAppVersion ?: ""
        }
}
