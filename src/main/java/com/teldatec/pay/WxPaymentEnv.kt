/*
 * Keeps the WeChat app id in EnvManager; null is stored as empty.
 */
package com.teldatec.pay

import com.ant.dt.base.EnvManager

/**
 * 微信支付环境：wxAppId 存在 [EnvManager.wxAppId]。
 */
object WxPaymentEnv {
  var wxAppId: String?
    get() = EnvManager.wxAppId
    set(value) {
      EnvManager.wxAppId = value ?: ""
    }
}
