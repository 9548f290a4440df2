/*
 * Implements the account operations (SMS and token login, profile fetch and update, keep-alive,
 * logout and a generic API call) over UserApi, with the local session kept in UserManager. The
 * constructor hands storage to UserManager, so a saved session is restored before any login check.
 * Methods that need a session check it first and, if there is none, answer CLIENT_ERROR at once
 * without starting a task. Otherwise a RequestNetwork task runs on the IO pool: it builds a
 * request, calls UserApi, saves or clears the user in UserManager, and converts the BaseResult
 * with buildResultBean before the callback gets it.
 */
package com.ant.dt.user

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.service.annotation.OperationType
import com.ant.dt.base.EnvManager
import com.ant.dt.base.ResultBean
import com.ant.dt.base.utils.ThreadUtils
import com.ant.dt.network.request.RealRequest
import com.ant.dt.network.result.BaseResult
import com.ant.dt.storage.StorageService
import com.ant.dt.user.api.UserApi
import com.ant.dt.user.api.request.GetUserInfoRequest
import com.ant.dt.user.api.request.KeepLiveRequest
import com.ant.dt.user.api.request.LogOutRequest
import com.ant.dt.user.api.request.LoginWithTokenRequest
import com.ant.dt.user.api.request.SendSmsWithoutLoginRequest
import com.ant.dt.user.api.request.UpdateUserInfoRequest
import com.ant.dt.user.api.request.VerifySmsAndLoginRequest

/**
 * 负责实现用户模块功能
 */
class AccountServiceImpl(
    private val userApi: UserApi,
    storageService: StorageService
) : AccountService {
    /**
     * Runs during construction, so UserManager has its storage and any restored session before any
     * method below checks the login state.
     */
    init {
        UserManager.init(storageService)
    }

    /**
     * A null info clears the session, because UserManager treats null as logout. The return value
     * only reports whether a non-null info was passed.
     */
    override fun addUserInfo(info: UserInfo?): Boolean {
        UserManager.saveUserInfo(info)
        return info != null
    }

    /**
     * params must hold an apiPath string and a nested params object. The nested object gets app,
     * device and time fields added, plus sessionId only while logged in. It is then sent to the
     * UserApi method whose OperationType value equals apiPath.
     */
    override fun commonRequest(params: JSONObject, back: AccountCallBack?) {
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val apiPath = params.getString("apiPath")
                val newParams = params.getJSONObject("params")
                newParams.put("appId",EnvManager.appId)
                // The check runs inside the background task, so the session attached is the one
                // current when the task executes.
                if(getCurrentLoginState())
                    newParams.put("sessionId",UserManager.getSessionId())
                newParams.put("appVersion",EnvManager.appVersion)
                newParams.put("platformType", "android")
                newParams.put("timestamp", "${System.currentTimeMillis()}")
                newParams.put("brandId", EnvManager.brandId)
                newParams.put("proType", EnvManager.proType)
                newParams.put("phoneModel", EnvManager.deviceModel)
                // 按OperationType注解查找与apiPath对应的接口方法
                for (method in UserApi::class.java.declaredMethods) {
                    // Methods without the annotation are skipped. The first method whose value
                    // equals apiPath handles the call and returns from the loop.
                    val annotation = method.getAnnotation(OperationType::class.java)
                    if (annotation != null && apiPath == annotation.value) {
                        return try {
                            // The method's BaseResult is serialised to JSON and parsed back as a
                            // ResultBean, so fields are copied by name and buildResultBean is not
                            // used.
                            JSON.parseObject(
                                JSON.toJSONString(method.invoke(userApi, RealRequest.build(newParams)) as BaseResult),
                                ResultBean::class.java
                            )
                        } catch (e: Throwable) {
                            // Any error from the reflective call or the cast is returned as a
                            // SERVER_ERROR result, so it reaches the callback through onSuccess.
                            e.printStackTrace()
                            ResultBean().withCode("SERVER_ERROR").withMessage("网络服务异常").withSuccess(false)
                        }
                    }
                }
                // Reached only when no annotated method matches. For example, an unknown path
                // gives CLIENT_ERROR with that path in the message.
                return ResultBean().withCode("CLIENT_ERROR").withMessage("不支持$apiPath").withSuccess(false)
            }
        })
    }

    override fun getCurrentLoginState(): Boolean {
        return UserManager.isLoggedIn()
    }

    /**
     * When not logged in, the callback is called at once on the caller's thread and no task is
     * started.
     */
    override fun getUserInfo(back: AccountCallBack?) {
        if (!getCurrentLoginState()) {
            back?.onResult(ResultBean().withCode("CLIENT_ERROR").withMessage("未登录").withSuccess(false))
            return
        }
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = GetUserInfoRequest()
                request.sessionId = UserManager.getSessionId()
                val result = userApi.getUserInfo(
                    RealRequest.build(
                        request
                    )
                )
                // Only a success flag equal to true updates the saved user. A null or false flag
                // leaves it unchanged.
                if (result.success == true) {
                    result.data?.let {
                        JSON.parseObject(
                            result.data,
                            UserInfo::class.java
                        ).apply {
                            // The parsed info takes the sessionId that was sent, so the saved
                            // record keeps this session whatever the response data holds.
                            this.sessionId = request.sessionId
                            addUserInfo(this)
                        }
                    }
                }
                // The callback gets the user data with sessionId removed, while the saved copy
                // keeps it.
                return buildResultBean(result).withData(parseUserDataStripped(result.data))
            }
        })
    }

    /**
     * Any response whose success flag is not true, including a null flag, logs the user out
     * locally.
     */
    override fun keepLive(back: AccountCallBack?) {
        if (!getCurrentLoginState()) {
            back?.onResult(ResultBean().withCode("CLIENT_ERROR").withMessage("未登录").withSuccess(false))
            return
        }
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = KeepLiveRequest()
                request.sessionId = UserManager.getSessionId()
                val result = userApi.keepLive(
                    RealRequest.build(
                        request
                    )
                )
                if (result.success != true) {
                    addUserInfo(null)
                }
                return buildResultBean(result)
            }
        })
    }

    /**
     * On success the data is saved exactly as parsed, so any sessionId must come from the response
     * itself. The callback receives the unstripped data.
     */
    override fun loginSmsValidate(phone: String, sms: String, back: AccountCallBack?) {
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = VerifySmsAndLoginRequest()
                request.mobileNo = phone
                request.smsCode = sms
                val result = userApi.verifySmsAndLogin(
                    RealRequest.build(
                        request
                    )
                )
                if (result.success == true) {
                    result.data?.let {
                        val info = JSON.parseObject(it, UserInfo::class.java)
                        addUserInfo(info)
                    }
                }
                return buildResultBean(result).withData(result.data)
            }
        })
    }

    /**
     * Same flow as loginSmsValidate, but it sends an access token and auth type instead of a phone
     * number and code.
     */
    override fun loginWithToken(accessToken: String, authType: String, back: AccountCallBack?) {
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = LoginWithTokenRequest()
                request.accessToken = accessToken
                request.authType = authType
                val result = userApi.loginWithToken(
                    RealRequest.build(
                        request
                    )
                )
                if (result.success == true) {
                    result.data?.let {
                        val info = JSON.parseObject(it, UserInfo::class.java)
                        addUserInfo(info)
                    }
                }
                return buildResultBean(result).withData(result.data)
            }
        })
    }

    /**
     * Local state is cleared once the server call returns, whatever the result. If userApi.logout
     * throws, this line is not reached and the session stays.
     */
    override fun logout(back: AccountCallBack?) {
        if (!getCurrentLoginState()) {
            back?.onResult(ResultBean().withCode("CLIENT_ERROR").withMessage("未登录").withSuccess(false))
            return
        }
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = LogOutRequest()
                request.sessionId = UserManager.getSessionId()
                val result = userApi.logout(
                    RealRequest.build(
                        request
                    )
                )
                addUserInfo(null)
                return buildResultBean(result)
            }
        })
    }

    /**
     * Returns the cached user only when userId is null or empty and someone is logged in. Any
     * non-empty userId gives null.
     */
    override fun queryAccountDetailInfoByUserId(userId: String?): UserInfo? {
        if (TextUtils.isEmpty(userId) && getCurrentLoginState()) {
            return UserManager.getUserInfo()
        }
        return null
    }

    /**
     * Needs no session. The server result is passed on through buildResultBean without touching
     * local state.
     */
    override fun sendSmsWithoutLogin(phone: String, back: AccountCallBack?) {
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = SendSmsWithoutLoginRequest()
                request.mobileNo = phone
                val result = userApi.sendSms(RealRequest.build(request))
                return buildResultBean(result)
            }
        })
    }

    /**
     * Uses the same request and storage update as getUserInfo, refreshing the saved record from
     * the server.
     */
    override fun updateAccountDetailInfoByUserId(back: AccountCallBack?) {
        if (!getCurrentLoginState()) {
            back?.onResult(ResultBean().withCode("CLIENT_ERROR").withMessage("未登录").withSuccess(false))
            return
        }
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = GetUserInfoRequest()
                request.sessionId = UserManager.getSessionId()
                val result = userApi.getUserInfo(
                    RealRequest.build(
                        request
                    )
                )
                if (result.success == true) {
                    result.data?.let {
                        JSON.parseObject(
                            result.data,
                            UserInfo::class.java
                        ).apply {
                            this.sessionId = request.sessionId
                            addUserInfo(this)
                        }
                    }
                }
                return buildResultBean(result).withData(parseUserDataStripped(result.data))
            }
        })
    }

    /**
     * On success the returned data replaces the saved record, again with the sessionId that was
     * sent attached.
     */
    override fun updateUserInfo(nickName: String, emergencyNo: String, back: AccountCallBack?) {
        if (!getCurrentLoginState()) {
            back?.onResult(ResultBean().withCode("CLIENT_ERROR").withMessage("未登录").withSuccess(false))
            return
        }
        ThreadUtils.executeByIo(object : RequestNetwork(back) {
            override fun doInBackground(): ResultBean {
                val request = UpdateUserInfoRequest()
                request.sessionId = UserManager.getSessionId()
                request.emergencyNo = emergencyNo
                request.nickName = nickName
                val result = userApi.updateUserInfo(
                    RealRequest.build(
                        request
                    )
                )
                if (result.success == true) {
                    result.data?.let {
                        JSON.parseObject(
                            result.data,
                            UserInfo::class.java
                        ).apply {
                            this.sessionId = request.sessionId
                            addUserInfo(this)
                        }
                    }
                }
                return buildResultBean(result).withData(parseUserDataStripped(result.data))
            }
        })
    }

    /**
     * Adapts ThreadUtils.Task to AccountCallBack. Subclasses supply only doInBackground, and
     * success, cancel and failure each reach the callback as a ResultBean. With a null callback,
     * every outcome is dropped.
     */
    abstract class RequestNetwork(private val callback: AccountCallBack?) :
        ThreadUtils.Task<ResultBean>() {
        override fun onCancel() {
            callback?.onResult(
                ResultBean().withCode("CLIENT_ERROR").withMessage("任务取消").withSuccess(false)
            )
        }

        /**
         * The throwable is only printed. The caller sees a generic SERVER_ERROR.
         */
        override fun onFail(t: Throwable) {
            t.printStackTrace()
            callback?.onResult(
                ResultBean().withCode("SERVER_ERROR").withMessage("网络服务异常").withSuccess(false)
            )
        }

        override fun onSuccess(result: ResultBean) {
            callback?.onResult(result)
        }

    }

    /**
     * code falls back to resultCode when it is null, and a null success becomes false. For
     * example, code=null, resultCode="E1" and success=null give code "E1" and success false. Data
     * is copied as-is; callers that chain withData replace it.
     */
    private fun buildResultBean(result: BaseResult): ResultBean {
        return ResultBean().withCode(result.code
            ?: result.resultCode).withMessage(result.message)
            .withSuccess((result.success.takeIf { it != null }) ?: false)
            .withData(result.data)
    }

    /**
     * Null gives null. Otherwise the data is parsed as UserInfo, its sessionId is cleared and it
     * is re-serialised, so fields that UserInfo lacks are dropped.
     */
    private fun parseUserDataStripped(userData: String?): String? {
        return userData?.let {
            val userInfo = JSON.parseObject(it, UserInfo::class.java)
            userInfo.sessionId = null
            JSON.toJSONString(userInfo)
        }
    }
}
