package com.teldatec.pay

/**
 * 支付渠道：拉起支付，结果通过 callback 回传一次。
 */
interface PayChannel {
  fun pay(orderInfo: String, callback: (PayResult) -> Unit)
}
