/*
 * Lays a splash layout over the whole activity window by adding it to the decor view, and posts
 * its removal for SPLASH_DURATION_MS later; no other state is kept.
 */
package com.ralrira.smartmoto

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

/** 闪屏显示时长 */
const val SPLASH_DURATION_MS = 1500L

/**
 * 在页面最上层盖一层闪屏布局，[SPLASH_DURATION_MS] 后移除。
 * [gravity] 为布局在窗口中的对齐方式，[offsetY] 为距顶部的偏移（px）。
 */
fun Activity.showSplash(layoutId: Int, gravity: Int, offsetY: Int) {
    val decor = window.decorView as ViewGroup
    // With attachToRoot false the view is not yet added, so addView below can give it the gravity
    // and margin params.
    val splash = LayoutInflater.from(this).inflate(layoutId, decor, false)
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        gravity,
    )
    params.topMargin = offsetY
    decor.addView(splash, params)
    decor.postDelayed({ decor.removeView(splash) }, SPLASH_DURATION_MS)
}
