/*
 * Builds a result by chaining with* setters on a bean that only this module can construct, and
 * toString serializes it to JSON.
 */
package com.ant.dt.base

import com.alibaba.fastjson.JSON

/**
 * 结果返回结构体。
 */
class ResultBean internal constructor() {

    /** 结果码 */
    var resultCode: String? = null

    /** 错误码 */
    var code: String? = null

    /** true 表示成功 */
    var isSuccess: Boolean = false

    /** 说明文本 */
    var message: String? = null

    /** 响应数据 */
    var data: String? = null

    override fun toString(): String = JSON.toJSONString(this)

    /** 设置结果码（链式调用，自动同步 resultCode / code） */
    fun withCode(code: String?): ResultBean {
        // This sets both code and resultCode, while withResultCode sets only resultCode, so
        // calling withCode last overwrites an earlier withResultCode value.
        this.code = code
        this.resultCode = code
        return this
    }

    fun withData(data: String?): ResultBean {
        this.data = data
        return this
    }

    fun withMessage(message: String?): ResultBean {
        this.message = message
        return this
    }

    fun withResultCode(resultCode: String?): ResultBean {
        this.resultCode = resultCode
        return this
    }

    fun withSuccess(isSuccess: Boolean): ResultBean {
        this.isSuccess = isSuccess
        return this
    }
}
