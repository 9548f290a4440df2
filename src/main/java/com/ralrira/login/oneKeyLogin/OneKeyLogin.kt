/*
 * Wraps the gateway auth PhoneNumberAuthHelper for one-tap phone login. init must run first: it
 * binds the helper to the context and token listener, sets the secret, builds the auth page
 * through UIConfig, applies page options and requests a login token at once. The other public
 * methods return quietly while the helper is uninitialized, so calls made before init do nothing.
 * Token results and page clicks arrive only through the listeners given to init.
 */
package com.ralrira.login.oneKeyLogin

import android.content.Context
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener

class OneKeyLogin : OneKeyLoginApi {
  private lateinit var mPhoneNumberAuthHelper: PhoneNumberAuthHelper

  private lateinit var mContext: Context

  private lateinit var mUIConfig: UIConfig

  /**
   * 隐藏登录loading
   */
  override fun hideLoginLoading() {
    if (!::mPhoneNumberAuthHelper.isInitialized) return
    mPhoneNumberAuthHelper.hideLoginLoading()
  }

  /**
   * 初始化SDK，设置秘钥和回调
   * @param context 上下文
   * @param secret 密钥
   * @param tokenResultListener 登录回调
   * @param onAuthPageClickListener 自定义登录页面回调
   */
  override fun init(context: Context, secret: String, tokenResultListener: TokenResultListener, onAuthPageClickListener: AuthUIControlClickListener) {
    mContext = context
    mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, tokenResultListener)
    mPhoneNumberAuthHelper.reporter.setLoggerEnable(true)
    mPhoneNumberAuthHelper.setAuthSDKInfo(secret)
    mPhoneNumberAuthHelper.checkEnvAvailable(2)
    mUIConfig = UIConfig(context, mPhoneNumberAuthHelper)
    mUIConfig.configAuthPage(onAuthPageClickListener)
    oneKeyLogin()
  }

  /**
   * 隐藏登录页
   */
  override fun quitLoginPage() {
    if (!::mPhoneNumberAuthHelper.isInitialized) return
    mPhoneNumberAuthHelper.quitLoginPage()
  }

  /**
   * 打开登录页
   */
  override fun startLoginPage() {
    if (!::mPhoneNumberAuthHelper.isInitialized) return
    mPhoneNumberAuthHelper.checkEnvAvailable(2)
    // Asks for the token with a 5000 ms timeout, using the context saved in init. That context is
    // assigned before the helper, so the guard above also covers it.
    mPhoneNumberAuthHelper.getLoginToken(mContext, 5000)
  }

  /**
   * 一键登录
   */
  private fun oneKeyLogin() {
    // These page options are set before startLoginPage so that they apply to the page that call
    // opens.
    mPhoneNumberAuthHelper.userControlAuthPageCancel()
    mPhoneNumberAuthHelper.prohibitUseUtdid()
    mPhoneNumberAuthHelper.setAuthPageUseDayLight(false)//控制授权页黑夜模式
    mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true)//控制授权页横屏全屏
    mPhoneNumberAuthHelper.keepAllPageHideNavigationBar()
    mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true)
    startLoginPage()
  }
}
