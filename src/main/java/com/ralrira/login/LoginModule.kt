/*
 * Exposes login operations to React Native JavaScript as a native module: one-click login through
 * a token obtained from an auth page, SMS code login, logout, token keep-alive and local user
 * info. Most bridged methods receive a Promise and pass it to a service callback, which a static
 * handler in the companion object settles by turning a ResultBean into a string or a rejection.
 * The one-click flow needs loginInit first. It stores the promise in currentPromise, sets
 * isInitialized and registers a token listener. The listener's results go through
 * handleTokenResult and, on the success code, into loginWithToken. isInitialized refuses a second
 * loginInit until quitLoginPage, a token failure or code 600001 clears it.
 */
package com.ralrira.login

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.base.ResultBean
import com.ant.dt.evreza.did.SecurityGuardHelper
import com.ant.dt.user.AccountService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.module.annotations.ReactModule
import com.ralrira.login.logic.LoginApi
import com.ralrira.login.logic.LoginLogic
import com.ralrira.login.model.RNResult
import com.ralrira.login.oneKeyLogin.OneKeyLogin
import com.ralrira.login.oneKeyLogin.OneKeyLoginApi
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * Registered under NAME; the companion's static handlers reach instance state through the
 * LoginModule instance passed to them.
 */
@ReactModule(name = LoginModule.NAME)
class LoginModule(reactContext: ReactApplicationContext) :
    NativeKytLoginModuleSpec(reactContext) {

    // 延迟初始化各服务
    private val oneKeyLogin: OneKeyLoginApi by lazy { getSharedOneKeyLogin() }
    /**
     * Lazy, so building the module creates no helper until a method first needs it.
     */
    private val loginHelper: LoginApi by lazy { getLoginLogic() }
    /**
     * Looked up by interface name in the application's service registry on first access and cast;
     * the cast throws if nothing is registered under that name.
     */
    private val accountService: AccountService by lazy { getSharedAccountService() }

    // 初始化状态标志
    private var isInitialized = false
    /**
     * The promise that token-listener and auth-page callbacks settle. loginInit sets it and
     * startLoginPage replaces it, so later results go to the newest promise.
     */
    private var currentPromise: Promise? = null

    // 创建统一的错误返回结果
    private fun createErrorResult(code: Int, message: String, originalJson: String = ""): RNResult {
        // Builds a FAILED RNResult whose data is a JSON string holding code, msg and the raw
        // input. For example, code 20002 gives data with code 20002, that message and an empty
        // originalJson.
        val result = RNResult()
        result.resultCode = "FAILED"
        result.success = false
        result.message = message

        val data = JSONObject()
        data["code"] = code
        data["msg"] = message
        data["originalJson"] = originalJson
        result.data = data.toJSONString()
        return result
    }
    
    override fun getName(): String {
        return NAME
    }

    /**
     * Shared by both listener callbacks: parses the raw JSON into TokenRet and branches on its
     * code. A null promise is only logged, since there is nothing to settle.
     */
    private fun handleTokenResult(tokenRetJson: String?, promise: Promise?) {
        if (promise == null) {
            Log.e(TAG, "handleTokenResult: promise is null")
            return
        }

        try {
            val tokenRet = TokenRet.fromJson(tokenRetJson)

            // Parsing gave no object, so this rejects with -1 and keeps the raw text, or an empty
            // string for null, in originalJson.
            if (tokenRet == null) {
                val result = createErrorResult(-1, "解析TokenRet失败: tokenRet为null", tokenRetJson ?: "")
                promise.reject(result.resultCode!!, result.toString())
                return
            }

            Log.i(TAG, "handleTokenResult code = ${tokenRet.code}, msg = ${tokenRet.msg}")

            // Only the else branch and the exception path close the page here. Code 600000 hands
            // off to loginWithToken, whose handler closes the page after login. Codes 600001 and
            // 600024 leave the page open and the promise unsettled.
            when (tokenRet.code) {
                "600000" -> {
                    // 使用token进行登录
                    val token = tokenRet.token
                    loginWithToken(token, "ONE_CLICK", promise)
                    return // 重要：需要立即返回，不执行 quitLoginPage()
                }
                "600001" -> {
                    // Clearing the flag lets a later loginInit run again.
                    isInitialized = false
                    return // 不关闭页面
                }
                "600024" -> {
                    return // 不关闭页面
                }
                else -> {
                    // 其他情况下关闭页面
                    quitLoginPage()
                    // Unlisted codes resolve rather than reject, with an error RNResult carrying
                    // the SDK message.
                    promise.resolve(RNResult.buildErr(tokenRet.msg).toString())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "handleTokenResult异常", e)
            // Any exception from parsing or branching closes the page and rejects with -1.
            quitLoginPage()
            val result = createErrorResult(-1, "解析结果失败: ${e.message}", tokenRetJson ?: "")
            promise.reject(result.resultCode!!, result.toString())
        }
    }

    private fun loginWithToken(token: String, authType: String, promise: Promise) {
        Log.i(TAG, "login with token begin, authType = $authType")
        // The service calls back asynchronously. The companion handler settles the promise and
        // then closes the auth page on success and on failure alike.
        accountService.loginWithToken(token, authType) { resultBean ->
            onLoginWithTokenResult(promise, this, resultBean)
        }
    }

    override fun cleanLocalInfo(promise: Promise) {
        Log.i(TAG, "cleanLocalInfo")
        // Null clears the stored user info, and the call always resolves with an empty success.
        accountService.addUserInfo(null)
        promise.resolve(RNResult.buildSuccess("").toString())
    }

    override fun getLocalUserInfo(promise: Promise) {
        Log.i(TAG, "getLocalUserInfo")
        val userInfo = accountService.queryAccountDetailInfoByUserId(null)
        // A stored record without a sessionId counts as not logged in. It resolves with an error
        // result instead of rejecting.
        if (userInfo == null || userInfo.sessionId == null) {
            promise.resolve(RNResult.buildErr("本地没有登录信息").toString())
        } else {
            // Serialized with fastjson into the success payload.
            val userInfoJson = JSON.toJSONString(userInfo)
            promise.resolve(RNResult.buildSuccess(userInfoJson).toString())
        }
    }

    override fun loginInit(loginWays: ReadableArray?, promise: Promise?) {
        if (promise == null) {
            Log.e(TAG, "loginInit: promise is null")
            return
        }

        // 把 ReadableArray 转换为 Java List<String>
        val loginWaysList = if (loginWays != null) {
            val list = ArrayList<String>()
            for (i in 0 until loginWays.size()) {
                val item = if (!loginWays.isNull(i)) {
                    loginWays.getString(i)
                } else {
                    null
                }
                item?.let { list.add(it) }
            }
            list
        } else {
            null
        }

        Log.i(TAG, "loginInit called with loginWays: ${loginWaysList}")

        // 检查是否已经初始化
        if (isInitialized) {
            Log.i(TAG, "oneKeyLoginInit initialized")
            val result = createErrorResult(20002, "已经初始化，无法重复初始化")
            promise.reject(result.resultCode!!, result.toString())
            return
        }

        Log.i(TAG, "get secret begin")
        // Read before the try, so an exception from this lookup is not caught by the handler
        // below.
        val secret = SecurityGuardHelper.getStaticString(ALI_YUN_KEY_ALIAS)
        try {
            // Checks run in order: a missing activity rejects with 20000, then a null or empty
            // secret with 20001. Neither case sets the flag.
            if (reactApplicationContext.currentActivity == null) {
                val result = createErrorResult(20000, "无法获取当前Activity")
                promise.reject(result.resultCode!!, result.toString())
                return
            }
            if (secret == null || secret.isEmpty()) {
                val result = createErrorResult(20001, "AUTH_SECRET 未配置")
                promise.reject(result.resultCode!!, result.toString())
                return
            }
            
            // Stored before the listener is built so its callbacks settle this promise, unless
            // startLoginPage replaces it.
            currentPromise = promise

            val tokenResultListener = object : TokenResultListener {
                // A failure clears the flag and hides the loading view, then goes through the same
                // code branching as a success.
                override fun onTokenFailed(error: String?) {
                    Log.e(TAG, "获取token失败：$error")
                    isInitialized = false
                    oneKeyLogin.hideLoginLoading()
                    handleTokenResult(error, currentPromise)
                }

                override fun onTokenSuccess(token: String?) {
                    Log.i(TAG, "获取token成功")
                    handleTokenResult(token, currentPromise)
                }
            }

            Log.i(TAG, "oneKeyLoginInit: ")
            // Set before init so a repeat call during setup is refused. The catch below leaves it
            // set.
            isInitialized = true
            // The trailing lambda receives auth-page click events and forwards them with this
            // module to onAuthPageClick.
            oneKeyLogin.init(
                reactApplicationContext,
                secret,
                tokenResultListener
            ) { code, context, jsonString ->
                onAuthPageClick(this, code, context, jsonString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other exception rejects with 29999 and its message.
            val result = createErrorResult(29999, "其他异常: ${e.message}")
            promise.reject(result.resultCode!!, result.toString())
        }
    }

    override fun loginWithSmsVCode(phone: String?, vCode: String?, promise: Promise?) {
        // Both values must be non-empty; otherwise the call rejects with -1 and the login helper
        // is never called.
        if (phone.isNullOrEmpty() || vCode.isNullOrEmpty()) {
            Log.e(TAG, "param is illegal")
            promise?.reject("-1", "param is illegal")
            return
        }

        // The earlier null checks let phone and vCode pass as non-null here.
        loginHelper.loginWithSmsVCode(phone, vCode) { resultBean ->
            onSmsVCodeLoginResult(promise, resultBean)
        }
    }

    override fun logout(promise: Promise) {
        accountService.logout { resultBean ->
            onLogoutResult(promise, this, resultBean)
        }
    }

    /**
     * Also callable from JavaScript. Clearing the flag lets loginInit run again.
     */
    override fun quitLoginPage() {
        isInitialized = false
        // 关闭登录页面
        Log.i(TAG, "quitLoginPage")
        oneKeyLogin.quitLoginPage()
    }

    override fun refreshToken(promise: Promise) {
        accountService.keepLive { resultBean ->
            onRefreshTokenResult(promise, resultBean)
        }
    }

    override fun sendSmsVCode(phone: String?, promise: Promise?) {
        // Only null is refused here; an empty number still goes to the service.
        if (phone == null) {
            Log.e(TAG, "param is illegal")
            promise?.reject("-1", "param is illegal")
            return
        }
        accountService.sendSmsWithoutLogin(phone) { resultBean ->
            onSendSmsVCodeResult(promise, resultBean)
        }
    }

    override fun startLoginPage(promise: Promise?) {
        // Replaces any stored promise, so listener results from now on settle this one.
        currentPromise = promise
        oneKeyLogin.startLoginPage()
    }

    override fun updateUserInfo(promise: Promise) {
        Log.i(TAG, "updateUserInfo")
        accountService.updateAccountDetailInfoByUserId { resultBean ->
            onUpdateUserInfoResult(promise, resultBean)
        }
    }

    companion object {
        const val NAME = "KytLoginModule"
        private const val TAG = "KytLoginModule"

        // DigitalKey的别名
        private const val ALI_YUN_KEY_ALIAS = "AliYunKeyAlias"

        /**
         * A success resolves with the ResultBean's string form. A failure rejects with its
         * resultCode, which defaults to FAILED.
         */
        private fun onLoginWithTokenResult(promise: Promise, loginModule: LoginModule, resultBean: ResultBean) {
            if (resultBean.isSuccess) {
                Log.i(TAG, "login with token successful")
                val result = resultBean.toString()
                promise.resolve(result ?: RNResult.buildErr("LoginResultNull").toString())
            } else {
                Log.i(TAG, "login with token failed")
                val resultCode = resultBean.resultCode ?: "FAILED"
                promise.reject(resultCode, resultBean.message)
            }

            // 登录成功或失败都需要关闭登录页面
            loginModule.quitLoginPage()
        }

        /**
         * Same mapping as token login, but no page is closed. An empty string form resolves with a
         * LoginResultNull error, and a null promise drops the result.
         */
        private fun onSmsVCodeLoginResult(promise: Promise?, resultBean: ResultBean) {
            if (resultBean.isSuccess) {
                promise?.let {
                    val result = resultBean.toString()

                    it.resolve(if (result.isNullOrEmpty()) {
                        RNResult.buildErr("LoginResultNull").toString()
                    } else {
                        result
                    })
                }
            } else {
                promise?.let {
                    val resultCode = resultBean.resultCode ?: "FAILED"
                    it.reject(resultCode, resultBean.message ?: "登录失败")
                }
            }
        }

        private fun getLoginLogic(): LoginApi = LoginLogic()

        /**
         * The ResultBean is only logged: stored user info is cleared and the promise resolves with
         * success whatever the logout outcome.
         */
        private fun onLogoutResult(promise: Promise, loginModule: LoginModule, resultBean: ResultBean) {
            Log.i(TAG, "onResult: $resultBean")
            // 清除本地信息
            loginModule.accountService.addUserInfo(null)
            promise.resolve(RNResult.buildSuccess("").toString())
        }

        private fun getSharedAccountService(): AccountService {
            return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(AccountService::class.java.name) as AccountService
        }

        /**
         * Always resolves; a null bean becomes an UpdateUserInfoResultNull error result.
         */
        private fun onUpdateUserInfoResult(promise: Promise, resultBean: ResultBean?) {
            val result = resultBean?.toString() ?: RNResult.buildErr("UpdateUserInfoResultNull").toString()
            promise.resolve(result)
        }

        /**
         * A failure rejects with the bean's resultCode, defaulting to FAILED, and uses its string
         * form as the message.
         */
        private fun onSendSmsVCodeResult(promise: Promise?, resultBean: ResultBean) {
            if (resultBean.isSuccess) {
                val result = resultBean.toString()
                promise!!.resolve(result ?: RNResult.buildErr("SendResultNull").toString())
            } else {
                val resultCode = resultBean.resultCode ?: "FAILED"
                promise!!.reject(resultCode, resultBean.toString() ?: RNResult.buildErr("SendResultNull").toString())
            }
        }

        private fun getSharedOneKeyLogin(): OneKeyLogin = OneKeyLogin()

        /**
         * Always resolves, so a failed keep-alive reaches JavaScript as a resolved value that the
         * caller must inspect.
         */
        private fun onRefreshTokenResult(promise: Promise, resultBean: ResultBean?) {
            val result = resultBean?.toString() ?: RNResult.buildErr("KeepLiveResultNull").toString()
            promise.resolve(result)
        }

        /**
         * Handles auth-page click events. Only code 700001 acts, rejecting the current promise
         * with the code and raw JSON; other codes are only logged.
         */
        private fun onAuthPageClick(
            loginModule: LoginModule,
            code: String?,
            context: Context?,
            jsonString: String?
        ) {
            Log.i(TAG, "授权页点击事件：code=$code, jsonString=$jsonString")
            // 原生授权页点击事件，根据返回code判断点击事件
            if (code == "700001") {
                loginModule.currentPromise?.reject(code, jsonString)
            } else if (code == "10000") {

            }
        }
    }
}
