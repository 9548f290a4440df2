/*
 * Boots the app process. onCreate loads React Native native code, initializes the environment,
 * user identity and the shared logger, then starts mPaaS. Account and storage services are
 * registered with the mPaaS micro application context only from the mPaaS init callback, through
 * ensureServices. The same storageService instance is given to UserManager and registered as the
 * StorageService, so both share one store.
 */
package com.ralrira.smartmoto

import android.app.Application

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.base.EnvManager
import com.ant.dt.logger.BaseInfoAdapter
import com.ant.dt.logger.Logger
import com.ant.dt.logger.config.LoggerConfig
import com.ant.dt.network.DefaultNetworkService
import com.ant.dt.storage.StorageService
import com.ant.dt.storage.StorageServiceImpl
import com.ant.dt.user.AccountService
import com.ant.dt.user.AccountServiceImpl
import com.ant.dt.user.UserManager
import com.ant.dt.user.api.UserApi
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.load
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.security.android.api.DefaultSecurityManager

class MainApplication : Application(), ReactApplication {

  companion object {
    private val initState = 0;
  }

  /**
   * Stays null until ensureServices finishes, and so doubles as its run-once guard.
   */
  private var accountService: AccountServiceImpl? = null
  private val storageService = StorageServiceImpl()


  private fun ensureServices() {
    // 实例化用户模块网络层 API
    if (accountService != null) return
    // The !! throws if no UserApi is created; onInit catches that, leaving accountService null so
    // a later call can retry.
    val userApi = DefaultNetworkService.getInstance().createService(UserApi::class.java)!!
    val service = AccountServiceImpl(userApi, storageService)
    // 注册存储服务与账号服务
    val microApplicationContext = LauncherApplicationAgent.getInstance().microApplicationContext
    microApplicationContext.registerService(StorageService::class.java.name, storageService)
    microApplicationContext.registerService(AccountService::class.java.name, service)
    // Assigned only after both registrations succeed, so a partial failure does not mark the
    // services as ready.
    accountService = service
  }

  // MainReactNativeHost adds RNFS and app update to the autolinked packages.
  override val reactNativeHost: ReactNativeHost = MainReactNativeHost(this)

  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // SoLoader must be initialized before load(), which needs native libraries, and before any
    // React host is used.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      load()
    }

    // EnvManager and UserManager are initialized first because BaseInfoAdapter below is built from
    // them.
    EnvManager.init(this)
    // 用户身份初始化
    UserManager.init(storageService)
    // mPaaS 框架
    DefaultSecurityManager.setDynamicBsAuthCode("YOUR_BS_AUTH_CODE")

    // 统一日志
    val baseInfo = BaseInfoAdapter(UserManager, EnvManager)
    val loggerConfig = LoggerConfig.Builder()
      .baseInfoProvider(baseInfo)
      .enableMPaas(true)
      .enableSls(true)
      .defaultBizType("userbehavior")
      .build()
    // Logger is initialized before MP.init, but Logger.onReady is called only once mPaaS reports
    // that its own init has finished.
    Logger.init(this, loggerConfig)

    // The callback is attached before MP.init so that ensureServices runs only after mPaaS has
    // finished initializing; its errors are logged instead of crashing startup.
    val mpParam = MPInitParam.obtain().setCallback(object : MPInitParam.MPCallback {
      override fun onInit() {
        Logger.debug("dt_app", "App", "mPaaS init finish")
        Logger.onReady()
        Logger.info("app_lifecycle", "App", "App mPaaS init finish")
        try {
          ensureServices()
        } catch (e: Exception) {
          Logger.warn("dt_app", "App", "ensureServices error: ${e.message}")
        }
      }
    })
    MP.init(this, mpParam)

  }
}
