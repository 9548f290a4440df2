/*
 * Page container whose one method switches a descendant bottomNavBar view between gone and
 * visible.
 */
package com.ralrira.smartmoto

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 工作台页面容器。needHideNavBar 为 true 时，页面内自带的底部导航栏（R.id.bottomNavBar）隐藏。
 */
class ScreenPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun setNeedHideNavBar(hide: Boolean) {
        // A missing bottomNavBar yields null here, so the call then does nothing.
        findViewById<View>(R.id.bottomNavBar)?.visibility = if (hide) View.GONE else View.VISIBLE
    }
}
