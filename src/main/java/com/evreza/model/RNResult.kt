/*
 * Holds a result code, message, success flag and optional data string, and turns them into a JSON
 * object with fastjson in toString. The companion builders fill these fields for the success,
 * error, unsupported and exception cases, and only buildSuccess sets success to true and attaches
 * data.
 */
package com.evreza.model

import com.alibaba.fastjson.JSON

class RNResult {
    var resultCode: String? = null
    var message: String? = null
    var success: Boolean = false
    var data: String? = null
    override fun toString(): String {
        val rst: MutableMap<String, Any?> = mutableMapOf()
        // A null resultCode is written as CLIENT_ERROR, so the JSON always carries a code.
        rst["resultCode"] = if (resultCode == null) {
            "CLIENT_ERROR"
        } else {
            resultCode!!
        }
        // When message is null, for example from buildLocalException with a Throwable that has no
        // message, the current thread's stack trace joined into one string is sent instead.
        rst["message"] = message ?: Thread.currentThread().stackTrace.joinToString()
        rst["success"] = success
        if (data != null) {
            rst["data"] = data!!
        }
        rst["data"] = data
        return JSON.toJSONString(rst)
    }

    companion object {
        @JvmStatic
        fun buildErr(msg: String): RNResult {
            val rst = RNResult()
            rst.resultCode = "CLIENT_ERROR"
            rst.message = "ErrWith$msg"
            rst.success = false
            return rst
        }

        @JvmStatic
        fun buildLocalException(t: Throwable): RNResult {
            val rst = RNResult()
            rst.resultCode = "CLIENT_ERROR"
            rst.message = t.message
            rst.success = false
            return rst
        }

        @JvmStatic
        fun buildSuccess(data: String): RNResult {
            val rst = RNResult()
            rst.resultCode = "SUCCESS"
            rst.message = "处理成功"
            rst.success = true
            rst.data = data
            return rst
        }

        @JvmStatic
        fun buildUnsupported(msg: String): RNResult {
            val rst = RNResult()
            rst.resultCode = "CLIENT_ERROR"
            rst.message = "UnsupportedFor$msg"
            rst.success = false
            return rst
        }
    }
}
