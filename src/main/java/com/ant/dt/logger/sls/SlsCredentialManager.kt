/*
 * Runs credential fetches on one dedicated thread, so fetches queue and run one at a time.
 * Callbacks are invoked on that thread.
 */
package com.ant.dt.logger.sls

import android.util.Log
import java.util.concurrent.Executors

/**
 * STS credential 管理 —— 对外只暴露异步取/刷 credential 的能力。
 *
 * 所有 IO 都在 sls 专属单线程 executor 上执行，不阻塞调用线程。
 */
class SlsCredentialManager(
    private val fetcher: SlsCredentialFetcher
) {

    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "sls-credential-refresh")
    }

    /**
     * A failed fetch is logged and reported as null, so the callback runs once either way.
     */
    fun fetchCredentialAsync(onResult: (SlsCredential?) -> Unit) {
        executor.execute {
            val credential = try {
                fetcher.fetch()
            } catch (t: Throwable) {
                Log.w("Logger", "SlsCredentialFetcher.fetch failed on init", t)
                null
            }
            onResult(credential)
        }
    }

    /**
     * Failures go to the optional onFailure. An exception thrown by onSuccess itself also lands
     * there.
     */
    fun refreshCredentialAsync(onSuccess: (SlsCredential) -> Unit, onFailure: (() -> Unit)? = null) {
        executor.execute {
            try {
                onSuccess(fetcher.fetch())
            } catch (t: Throwable) {
                Log.w("Logger", "SlsCredentialFetcher.fetch failed on refresh", t)
                onFailure?.invoke()
            }
        }
    }
}
