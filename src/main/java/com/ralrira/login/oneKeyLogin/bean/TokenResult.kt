/*
 * Holds one carrier token response and converts it to and from org.json. toJsonObject writes the
 * seven fields under their property names, and fromJsonObject reads the same keys back with
 * default values, so a round trip keeps every value. fromJson adds string parsing and returns null
 * instead of throwing. isSuccess and hasValidToken are the checks callers run on a result.
 */
package com.ralrira.login.oneKeyLogin.bean

import org.json.JSONObject

/**
 * 运营商获取 token 结果
 */
data class TokenResult (
    val carrierFailedResultData: String = "", // 三网一键登录失败的结果，json 数据
    val code: String,// 运营商返回code
    val msg: String,// 运营商返回提示信息
    val requestCode: Int = 0,// 请求的接口类型
    val requestId: String = "",// 本次请求的requestId
    val token: String = "", // 授权token
    val vendorName: String = ""// 运营商
) {
    /**
     * Success is an exact string match on code, so a result parsed without a code key (code "") is
     * never a success.
     */
    fun isSuccess(): Boolean = code == "600000"

    /**
     * A token of only spaces counts as no token, because isBlank is used rather than isEmpty.
     */
    fun hasValidToken(): Boolean = !token.isBlank()

    // 转换为JSON对象
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("carrierFailedResultData", carrierFailedResultData)
            put("code", code)
            put("msg", msg)
            put("requestCode", requestCode)
            put("requestId", requestId)
            put("token", token)
            put("vendorName", vendorName)
        }
    }

    // 转换为JSON字符串
    fun toJsonString(): String {
        return toJsonObject().toString()
    }

    companion object {
        // 静态方法：从JSON字符串创建实例
        fun fromJson(json: String?): TokenResult? {
            // Null, empty or whitespace-only input returns null before JSONObject is asked to
            // parse it.
            if (json == null || json.isBlank()) return null
            return try {
                val jsonObject = JSONObject(json)
                fromJsonObject(jsonObject)
            } catch (e: Exception) {
                null
            }
        }

        // 从JSON对象创建实例
        fun fromJsonObject(obj: JSONObject?): TokenResult? {
            if (obj == null) return null
            return try {
                // Missing keys take the same defaults as the constructor, with code and msg
                // falling back to "" because they have no constructor default.
                TokenResult(
                    carrierFailedResultData = obj.optString("carrierFailedResultData", ""),
                    code = obj.optString("code", ""),
                    msg = obj.optString("msg", ""),
                    requestCode = obj.optInt("requestCode", 0),
                    requestId = obj.optString("requestId", ""),
                    token = obj.optString("token", ""),
                    vendorName = obj.optString("vendorName", "")
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
