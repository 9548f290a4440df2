package com.taltevan

import android.content.pm.PackageManager
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.base.EnvManager
import com.ant.dt.base.ResultBean
import com.ant.dt.user.AccountCallBack
import com.ant.dt.user.AccountService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.jallevik.LoggerManager

@ReactModule(name = TaltevanModule.NAME)
class TaltevanModule(reactContext: ReactApplicationContext) :
  NativeTaltevanSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  /**
   * All error payloads share the shape resultCode/message/success/data. The codes are -2 for an
   * empty request result, -5 for a local exception and -1 for a missing service.
   */
  private fun buildErr(message: String): String {
    val map = JSONObject()
    map["resultCode"] = -2
    map["message"] = message
    map["success"] = false
    map["data"] = ""
    return JSON.toJSONString(map)
  }

  private fun buildLocalException(e: Throwable): String {
    val map = JSONObject()
    map["resultCode"] = -5
    // A null exception message leaves only the prefix.
    map["message"] = "本地异常：${e.message ?: ""}"
    map["success"] = false
    map["data"] = ""
    return JSON.toJSONString(map)
  }

  private fun buildUnsupported(message: String): String {
    val map = JSONObject()
    map["resultCode"] = -1
    map["message"] = message
    map["success"] = false
    map["data"] = ""
    return JSON.toJSONString(map)
  }

  /**
   * This returns null when no AccountService is registered, and callers must handle that.
   */
  private fun getDTSaasService(): AccountService? {
    return LauncherApplicationAgent.getInstance()
      .getMicroApplicationContext()
      .findServiceByInterface(AccountService::class.java.name) as AccountService?
  }

  /**
   * This never throws. Missing metadata, a missing key or a failed lookup all give "".
   */
  private fun readWorkspaceId(): String {
    return try {
      val appInfo = reactApplicationContext.packageManager.getApplicationInfo(
        reactApplicationContext.packageName,
        PackageManager.GET_META_DATA
      )
      appInfo.metaData?.getString("workspaceId") ?: ""
    } catch (e: Throwable) {
      ""
    }
  }

  /**
   * Wraps request header with common parameters
   * Add common request header parameters to the request header
   * 包装请求头，添加公共的请求头参数到商户请求中
   * @param params 从商户处传入的请求头 / Request header from merchant
   * @param promise 包装完毕后需要返回给商户的数据 / Data to be returned to merchant after wrapping
   */
  override fun wrapRequestHeader(params: String, promise: Promise) {
    try {
      // A null parse result becomes an empty object. AppId and workspaceId overwrite any keys of
      // the same name sent by the caller.
      val headerObj = JSON.parseObject(params) ?: JSONObject()
      headerObj["AppId"] = EnvManager.appId
      headerObj["workspaceId"] = readWorkspaceId()
      promise.resolve(headerObj.toJSONString())
    } catch (e: Throwable) {
      LoggerManager.getInstance(reactApplicationContext)
        .writeErrLog(Log.getStackTraceString(e))
      // Failures resolve with an error JSON instead of rejecting, so the JS side always receives a
      // JSON string.
      promise.resolve(buildLocalException(e))
    }
  }

  /**
   * Wraps request parameters with common parameters
   * Add common request parameters to the request
   * 包装请求参数，添加公共的请求参数到商户请求中
   * @param params 从商户处传入的请求参数 / Request parameters from merchant
   * @param promise 包装完毕后需要返回给商户的数据 / Data to be returned to merchant after wrapping
   */
  override fun wrapRequestParams(params: String, promise: Promise) {
    try {
      val paramsObj = JSON.parseObject(params) ?: JSONObject()
      paramsObj["appId"] = EnvManager.appId
      paramsObj["appVersion"] = EnvManager.appVersion
      paramsObj["platformType"] = "android"
      paramsObj["brandId"] = EnvManager.brandId
      paramsObj["proType"] = EnvManager.proType
      // Milliseconds since the epoch, sent as a string.
      paramsObj["timestamp"] = System.currentTimeMillis().toString()

      // sessionId is added only when both the service and the account info are non-null. Otherwise
      // the key is left as the caller sent it.
      getDTSaasService()?.queryAccountDetailInfoByUserId(null)?.let {
        paramsObj["sessionId"] = it.sessionId
      }

      promise.resolve(paramsObj.toJSONString())
    } catch (e: Throwable) {
      LoggerManager.getInstance(reactApplicationContext)
        .writeErrLog(Log.getStackTraceString(e))
      promise.resolve(buildLocalException(e))
    }
  }

  /**
   * Get application version
   * 获取应用版本号
   * @param promise 获取应用版本号后需要返回给商户的数据 / Data to be returned to merchant after getting app version
   */
  override fun getAppVersion(promise: Promise) {
    Log.d("Taltevan", "getAppVersion")
    promise.resolve(EnvManager.appVersion)
  }

  /**
   * Common request method
   * 提供对外通用的服务能力
   * @param apiPath 接口路径 / API path
   * @param params 从商户处传入的请求参数 / Request parameters from merchant
   * @param promise 用于返回请求结果 / Receives the request result
   */
  override fun commonRequest(apiPath: String, params: String, promise: Promise) {
    val accountService = getDTSaasService()
    if (accountService == null) {
      promise.resolve(buildUnsupported("NoAccountService"))
      return
    }

    // Unparsable or null params become an empty object, so the request is still sent. cmd and
    // apiPath then overwrite any caller keys with the same names.
    val bizParams = try {
      JSON.parseObject(params) ?: JSONObject()
    } catch (e: Throwable) {
      JSONObject()
    }
    bizParams["cmd"] = "commonRequest"
    bizParams["apiPath"] = apiPath

    accountService.commonRequest(bizParams, object : AccountCallBack {
      override fun onResult(result: ResultBean) {
        val resultStr = result.toString()
        // An empty result string is turned into a -2 error payload, so callers never get an empty
        // string.
        promise.resolve(if (resultStr.isEmpty()) buildErr("CommonRequestResultNull") else resultStr)
      }
    })
  }

  companion object {
    const val NAME = "Taltevan"
  }
}
