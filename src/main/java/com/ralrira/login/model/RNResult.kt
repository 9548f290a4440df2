/*
 * Holds a result for the React Native side and turns it into JSON text through fastjson in
 * toString. The companion factories each set a fixed resultCode, a message and a success flag for
 * one outcome: success with a payload, unsupported, error, or a caught throwable.
 */
package com.ralrira.login.model

import com.alibaba.fastjson.JSON

class RNResult {
  var resultCode: String? = null

  var message: String? = null

  var success: Boolean = false

  var data: String? = null

  /**
   * Null fields get defaults. A null resultCode becomes CLIENT_ERROR, and a null message becomes
   * the current thread's stack frames joined with commas. For example, buildLocalException on a
   * throwable with no message gives a stack-trace message.
   */
  override fun toString(): String =
      JSON.toJSONString(mutableMapOf<String, Any?>(
          "resultCode" to (resultCode ?: "CLIENT_ERROR"),
          "message" to (message ?: Thread.currentThread().stackTrace.joinToString()),
          "success" to success
      ).apply {
        data?.let { put("data", it) }
        put("data", data)
      })

  companion object {
    @JvmStatic
    fun buildSuccess(data: String): RNResult =
        RNResult().also {
          it.resultCode = "SUCCESS"
          it.message = "处理成功"
          it.success = true
          it.data = data
        }

    @JvmStatic
    fun buildUnsupported(msg: String): RNResult =
        RNResult().also {
          it.resultCode = "CLIENT_ERROR"
          // For example, buildUnsupported("Ios") gives the message UnsupportedForIos.
          it.message = "UnsupportedFor$msg"
          it.success = false
        }

    @JvmStatic
    fun buildErr(msg: String): RNResult =
        RNResult().also {
          it.resultCode = "CLIENT_ERROR"
          it.message = "ErrWith$msg"
          it.success = false
        }

    @JvmStatic
    fun buildLocalException(t: Throwable): RNResult =
        RNResult().also {
          it.resultCode = "CLIENT_ERROR"
          it.message = t.message
          it.success = false
        }
  }
}
