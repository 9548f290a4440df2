package com.ralrira.smartmoto

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 工作台顶部导航栏容器；MainActivity 按状态栏高度给它加上 padding。
 */
class TopNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
