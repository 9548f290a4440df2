/*
 * Runs an Alipay payment through PayTask on a background thread. It maps the returned resultStatus
 * to a PayResult code of 0, 1 or -1 for the callback.
 */
package com.teldatec.pay

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask

class AliPay(private val context: Context) : PayChannel {
  private var pendingCallback: ((PayResult) -> Unit)? = null

  override fun pay(orderInfo: String, callback: (PayResult) -> Unit) {
    if (pendingCallback != null) {
      callback(PayResult(-1, "Another pay in progress"))
      return
    }
    pendingCallback = callback

    Thread {
      val alipay = PayTask(context as Activity)
      // payV2 blocks until Alipay finishes, which is why it runs off the caller's thread. The
      // callback is invoked on that worker thread.
      val result = alipay.payV2(orderInfo, true)
      val resultStatus = result["resultStatus"] ?: ""

      // For example, "6001" gives code 1. A missing status becomes "" and falls to the else
      // branch, which uses memo.
      val payResult = when (resultStatus) {
        "9000" -> PayResult(0, "success")
        "6001" -> PayResult(1, "user canceled")
        else -> PayResult(-1, result["memo"] ?: "unknown error")
      }

      pendingCallback?.invoke(payResult)
      pendingCallback = null
    }.start()
  }
}
