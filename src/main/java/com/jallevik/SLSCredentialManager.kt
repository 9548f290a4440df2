/*
 * Keeps the current temporary credential fields, which only this class can set, and answers
 * whether they are missing or close to expiry. checkAndRefreshTokenIfNeeded and
 * handleUnauthorizedError both go through fetchTempCredential. There an atomic flag lets at most
 * one fetch hold the refresh slot, and a caller that loses the race gets a failure flag with the
 * current credential, or null.
 */
package com.jallevik

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SLS 日志凭证管理器
 * 单例模式，管理 STS 临时凭证
 */
class SLSCredentialManager private constructor() {

    companion object {
        /** 提前刷新的时间窗口（5 分钟） */
        private const val REFRESH_WINDOW_MS = 5 * 60 * 1000L

        val sharedInstance: SLSCredentialManager by lazy {
            SLSCredentialManager()
        }
    }

    // 当前凭证
    var accessKeyId: String? = null
        private set
    var accessKeySecret: String? = null
        private set
    var securityToken: String? = null
        private set
    var expireAt: Date? = null
        private set

    // 防重入标志（AtomicBoolean CAS）
    private val isRefreshing = AtomicBoolean(false)

    /**
     * 检查凭证是否即将过期（5分钟内）
     */
    fun isExpiringSoon(): Boolean {
        // No expiry counts as expiring, so a fresh manager reports true; expiry 4 minutes ahead
        // gives diff 240 000 ≤ 300 000, so true, while 6 minutes gives 360 000, so false.
        val exp = expireAt ?: return true
        val diff = exp.time - System.currentTimeMillis()
        return diff <= REFRESH_WINDOW_MS
    }

    /**
     * 检查凭证是否即将过期，若即将过期则重新拉取临时凭证
     * 由 1 分钟定时任务调用
     */
    fun checkAndRefreshTokenIfNeeded() {
        // This flag read only skips a call; the compareAndSet in fetchTempCredential decides who
        // actually refreshes.
        if (isExpiringSoon() && !isRefreshing.get()) {
            fetchTempCredential()
        }
    }

    /**
     * 拉取临时凭证；已有刷新进行中时回调当前凭证
     * @param completion 完成回调 (success: Boolean, credential: SLSCredential?)
     */
    fun fetchTempCredential(
        completion: ((Boolean, SLSCredential?) -> Unit)? = null
    ) {
        // CAS 防重入
        if (!isRefreshing.compareAndSet(false, true)) {
            // The flag is false even when a valid credential is passed, so callers must test the
            // credential rather than only the flag.
            completion?.invoke(false, getCurrentCredential())
            return
        }

        // 暂无凭证来源：释放刷新标志并回调失败
        isRefreshing.set(false)
        completion?.invoke(false, null)
    }

    /**
     * 获取当前凭证
     * 凭证过期或不存在时返回 null
     */
    fun getCurrentCredential(): SLSCredential? {
        // Expiry at or before now, or any missing field, gives null; unlike isExpiringSoon, a
        // credential inside the 5-minute window is still returned.
        val exp = expireAt ?: return null
        if (exp.time <= System.currentTimeMillis()) return null
        val akId = accessKeyId ?: return null
        val akSecret = accessKeySecret ?: return null
        val token = securityToken ?: return null

        return SLSCredential(
            accessKeyId = akId,
            accessKeySecret = akSecret,
            securityToken = token,
            expireAt = exp
        )
    }

    /**
     * 收到未授权错误时重新拉取临时凭证
     */
    fun handleUnauthorizedError() {
        // Goes through the same compareAndSet guard, so an unauthorized error during a running
        // refresh starts no second fetch.
        fetchTempCredential()
    }
}
