/*
 * Connects JavaScript payment calls to a WeChat or Alipay channel and turns each PayResult into a
 * resolved or rejected promise. The init method stores the WeChat app id in WxPaymentEnv. The
 * lazily built WeChatPay reads that id when it is first created, so init has to run before the
 * first WeChat payment. WeChat's later answers come back through onWeChatResp on the shared
 * current instance.
 */
package com.teldatec

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.teldatec.pay.AliPay
import com.teldatec.pay.PayResult
import com.teldatec.pay.WeChatPay
import com.teldatec.pay.WxPaymentEnv
import com.tencent.mm.opensdk.modelbase.BaseResp

@ReactModule(name = TeldatecModule.NAME)
class TeldatecModule(reactContext: ReactApplicationContext) :
  NativeTeldatecSpec(reactContext) {
  /**
   * This is built on first use, either by pay or by onWeChatResp, with whatever app id init stored
   * before that moment.
   */
  val wechatPay: WeChatPay by lazy {
    WeChatPay(reactApplicationContext)
  }

  init {
    // Each newly constructed module replaces the shared reference, so the latest one receives
    // WeChat responses.
    current = this
  }

  override fun getName(): String {
    return NAME
  }

  override fun init(wxAppId: String) {
    WxPaymentEnv.wxAppId = wxAppId
  }

  fun onWeChatResp(resp: BaseResp) {
    wechatPay.onResp(resp)
  }

  override fun pay(channel: String, orderInfo: String, promise: Promise) {
    // The check applies to both channels, although only Alipay uses the activity.
    val activity = currentActivity
    if (activity == null) {
      promise.reject("-1", "Activity is not available")
      return
    }
    // The channel is matched case-insensitively, so "WeChat_Pay" selects WeChat. Code 0 resolves
    // with the message; any other code rejects with the code as text, so a cancel gives "1".
    when (channel.lowercase()) {
      "wechat_pay" -> {
        wechatPay.pay(orderInfo) { res: PayResult ->
          if (res.code == 0) {
            promise.resolve(res.message)
          } else {
            promise.reject(res.code.toString(), res.message)
          }
        }
      }

      "ali_pay" -> {
        // A fresh AliPay is made for every call, so its in-progress check covers only that one
        // instance.
        val aliPay = AliPay(activity)
        aliPay.pay(orderInfo) { res ->
          if (res.code == 0) {
            promise.resolve(res.message)
          } else {
            promise.reject(res.code.toString(), res.message)
          }
        }
      }

      else -> promise.reject("-1", "unsupported channel")
    }
  }

  companion object {
    const val NAME = "Teldatec"
    const val WECHAT_PAY = "wechat_pay"
    const val ALI_PAY = "ali_pay"

    /** The module of the running React instance; WXPayEntryActivity hands WeChat's answers to it. */
    @Volatile
    var current: TeldatecModule? = null
  }

}
