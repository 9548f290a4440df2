package com.ralrira.login.utils

import android.os.SystemClock
import android.view.View

/**
 * 为 View 设置防抖（多次点击过滤）监听器
 *
 * @param debounceTime 防抖时间间隔，默认 1000 毫秒
 * @param listener 点击回调，传入被点击的 View
 */
fun View.setOnDebouncedClickListener(
    debounceTime: Long = 1000L,
    listener: (View) -> Unit
) {
    // Each call keeps its own timestamp. With 1000 ms, a click at 1500 after one accepted at 1000
    // is dropped.
    var lastClickTime = 0L
    setOnClickListener { view ->
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime >= debounceTime) {
            // Only accepted clicks move the window; ignored clicks do not extend it.
            lastClickTime = currentTime
            listener(view)
        }
    }
}
