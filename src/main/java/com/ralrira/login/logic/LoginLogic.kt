/*
 * Implements LoginApi by handing each call straight to an AccountService found by interface name
 * in the micro application context when the object is built. The methods add no logic of their
 * own, and results come back only through the AccountCallBack passed in. The account lookup may
 * return null. Every method dereferences it with !!, so any call throws NullPointerException when
 * no AccountService is registered.
 */
package com.ralrira.login.logic

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.network.DefaultNetworkService
import com.ant.dt.network.NetworkService
import com.ant.dt.storage.StorageService
import com.ant.dt.user.AccountCallBack
import com.ant.dt.user.AccountService

class LoginLogic : LoginApi {
  companion object {
    private const val TAG = "LoginLogic"
  }

  private var networkService: NetworkService = DefaultNetworkService.getInstance()

  /**
   * Each lookup runs once per instance. The nullable cast turns a missing service into null
   * instead of throwing.
   */
  private var storageService: StorageService? = LauncherApplicationAgent.getInstance()
      .microApplicationContext.findServiceByInterface(
    StorageService::class.java.name
  ) as StorageService?

  private var accountService: AccountService? = LauncherApplicationAgent.getInstance()
      .microApplicationContext.findServiceByInterface(
    AccountService::class.java.name
  ) as AccountService?

  /**
   * 使用短信验证码登录
   * @param   phoneNum    手机号码
   * @param   vCode       验证码
   * @param   callBack    登录回调
   */
  override fun loginWithSmsVCode(
      phoneNum: String,
      vCode: String,
      callBack: AccountCallBack
  ) =
      accountService!!.loginSmsValidate(phoneNum, vCode, callBack)

  /**
   * 使用token登录
   * @param   token       登录token
   * @param   authType    登录类型
   * @param   callBack    登录回调
   */
  override fun loginWithToken(token: String, authType: String, callBack: AccountCallBack) =
      accountService!!.loginWithToken(token, authType, callBack)

  /**
   * 登出接口
   * @param callBack 操作回调
   */
  override fun logout(callBack: AccountCallBack) = accountService!!.logout(callBack)

  /**
   * 续期接口
   * @param callBack 操作回调
   */
  override fun refreshToken(callBack: AccountCallBack) = accountService!!.keepLive(callBack)

  /**
   * 发送短信验证码
   */
  override fun sendSmsVCode(phoneNum: String, callBack: AccountCallBack) =
      accountService!!.sendSmsWithoutLogin(phoneNum, callBack)
}
