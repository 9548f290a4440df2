/*
 * Holds the single in-memory copy of the logged-in user and mirrors it to StorageService under one
 * key. saveUserInfo and logout keep the fields and the stored record in step. Login state only
 * depends on finding a UserInfo in memory or in storage.
 */
package com.ant.dt.user

import com.alibaba.fastjson.JSON
import com.ant.dt.base.UserInfoProvider
import com.ant.dt.storage.StorageService

object UserManager: UserInfoProvider {

    private const val KEY_USER_INFO = "user_info"
    @Volatile
    private var token:String? = null
    @Volatile
    private var userId:String? = null
    @Volatile
    private var sessionId:String? = null
    private var storageService: StorageService? = null
    private var userInfo: UserInfo?=null

    /**
     * Must be called first. Until then storage is null, so nothing is persisted or restored.
     */
    fun init(storageService: StorageService) {
        this.storageService = storageService
        restore()
    }

    private fun restore(){
        // 恢复用户信息，更新userId/token/sessionId
        storageService?.let {
            val value = it.query(KEY_USER_INFO)
            // If there is no stored record, or it parses to null, the fields are left as they
            // were.
            if(value === null) return@let
            val userInfo = JSON.parseObject(value, UserInfo::class.java)
            if(userInfo == null) return@let
            this.userInfo = userInfo
            userId = userInfo.uid
            // token falls back to an empty string while sessionId stays null. A restored user
            // without a session therefore still has a non-null token.
            token = userInfo.sessionId ?: ""
            sessionId = userInfo.sessionId
        }
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        if(userInfo === null) {
            logout()
            return
        }
        this.userInfo = userInfo
        this.userId = userInfo.uid
        this.token = userInfo.sessionId ?: ""
        this.sessionId = userInfo.sessionId
        storageService?.update(KEY_USER_INFO,JSON.toJSONString(userInfo))
    }

    fun getUserInfo(): UserInfo? {
        // Reloads from storage lazily. After logout the record is deleted, so this stays null.
        if (userInfo === null) {
            restore()
        }
        return userInfo
    }

    /**
     * Being logged in means a UserInfo exists, even if its sessionId is null.
     */
    fun isLoggedIn(): Boolean {
        return getUserInfo() !== null
    }

    fun logout() {
        this.userId = null
        this.token = null
        this.sessionId = null
        this.userInfo = null
        storageService?.delete(KEY_USER_INFO)
    }

    override fun getUserId(): String? {
        return userId
    }

    override fun getToken(): String? {
        return token
    }
}
