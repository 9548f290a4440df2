/*
 * Hosts the React Native root component and arranges the native chrome around it. onCreate shows a
 * splash layout, switches the window to edge-to-edge with a transparent status bar, then posts a
 * block. That block can move the top bar and screen pager directly under the content view, and it
 * installs a window-insets listener. On each insets dispatch the listener pads the top bar below
 * the status bar and sizes the pager, the React list margin and the bottom bar from the insets and
 * EnvConfig flags. onResume and onStop report foreground and background to DTSyncService.
 */
package com.ralrira.smartmoto

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.taltevan.common.DTSyncService

class MainActivity : ReactActivity() {
    companion object {
        private val startFlag: Int = 0;
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    override fun getMainComponentName(): String = "saige"

    /**
     * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
     * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled)

    /**
     * Only logs the keyboard and navigation fields of the new configuration; nothing is re-laid
     * out here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MainActivity", "onConfigurationChanged called - keyboard: ${newConfig.keyboard}, " +
                "hardKeyboardHidden: ${newConfig.hardKeyboardHidden}, " +
                "navigation: ${newConfig.navigation}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the superclass restores no saved view
        // or fragment state when the activity is recreated.
        super.onCreate(null)
        // 防止在 Activity 未准备好时调用 showSplash
        if (!isFinishing && !isDestroyed) {
            // onCreate already runs on the UI thread, so runOnUiThread runs this block at once
            // rather than queuing it.
            runOnUiThread {
                showSplash(R.layout.mp_server_splash_screen_main, Gravity.FILL, 0)
            }
        } else {
            System.out.println("Skipping showSplash: Activity is not ready.")
        }
        // Clearing the fullscreen flag keeps the status bar visible, and the next call lets
        // content draw behind the system bars, so the insets listener below must add all bar
        // spacing by hand.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)


        // 使用WindowCompat.setDecorFitsSystemWindows
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 将状态栏设置为透明
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // 以使状态栏图标和文字更适应不同背景
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Light status bar appearance asks for dark status bar icons, which suit a light
        // background behind the transparent bar.
        windowInsetsController.isAppearanceLightStatusBars = true
        // 不隐藏状态栏，确保其显示
        windowInsetsController.show(WindowInsetsCompat.Type.statusBars())


        // 设置导航栏颜色
        window.navigationBarColor = getColor(R.color.app_nav_color)

        // Posting to the decor view runs the lookups after onCreate returns, when the layout shown
        // above is attached; any of these lookups can still return null.
        window.decorView.post {
            val appScreenPager = findViewById<ScreenPager>(R.id.appScreenPager)
            val topNavBar = findViewById<TopNavBar>(R.id.topNavBar)

            val rootView = findViewById<View>(android.R.id.content)

            // 设置导航栏相关逻辑
            topNavBar?.let { navBar ->
                if (EnvConfig.NEED_HIDE_NAV_BAR) {
                    // 需要工作台隐藏，处理整个content区域
                    val contentView = findViewById<android.view.ViewGroup>(android.R.id.content)
                    // Elvis binds tighter than the comparison, so this reads (childCount ?: 0) >
                    // 0, and a missing content view is treated as having no children.
                    if (contentView?.getChildCount() ?: 0 > 0) {
                        // 通知底部导航栏处理隐藏逻辑
                        appScreenPager?.setNeedHideNavBar(true)
                        // Both branches first empty the content view by removing its last child
                        // until none are left. When NAV_BAR_BOTTOM is set, the top bar goes back
                        // at index 0 and the pager at index 1; otherwise the order is reversed.
                        if (EnvConfig.NAV_BAR_BOTTOM) {
                            // 处理在底部
                            while (true) {
                                contentView?.removeViewAt((contentView?.getChildCount()!!) - 1)
                                if ((contentView?.getChildCount()!!) <= 0) break
                            }
                            contentView?.addView(topNavBar, 0)
                            contentView?.addView(appScreenPager, 1)
                        } else {

                            // 处理在顶部
                            while (true) {
                                contentView?.removeViewAt((contentView?.getChildCount()!!) - 1)
                                if ((contentView?.getChildCount()!!) <= 0) break
                            }
                            contentView?.addView(appScreenPager, 0)
                            contentView?.addView(topNavBar, 1)
                        }
                    }
                }
            }

            // The original top padding is read once, outside the listener, so repeated insets
            // dispatches do not stack. For example, with base 8 and a 24 px status bar the padding
            // stays 32 on every dispatch, not 56 on the second.
            val topNavBarBasePaddingTop = topNavBar?.paddingTop ?: 0
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                // The navigation bar counts as hidden when the insets report it invisible, for
                // example in gesture or immersive modes.
                val navBarHidden = !insets.isVisible(WindowInsetsCompat.Type.navigationBars())
                // 对topNavBar应用padding，确保它不被状态栏遮挡
                topNavBar?.setPaddingRelative(
                    topNavBar.paddingStart,
                    systemBars.top + topNavBarBasePaddingTop,
                    topNavBar.paddingEnd,
                    topNavBar.paddingBottom
                )
                val recyclerView = findViewById<RecyclerView>(R.id.ReactCpRecyclerView)
                if (EnvConfig.NEED_HIDE_NAV_BAR) {
                    val bottomNavBar = findViewById<View>(R.id.bottomNavBar)
                    // Measuring with the screen width as an exact width and an unspecified height
                    // gives the bar's natural height even if it has not been laid out yet; a
                    // missing bar gives 0.
                    val bottomNavBarHeight = bottomNavBar?.let { navBar ->
                        // 确保布局已经完成测量
                        navBar.measure(
                            View.MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        navBar.measuredHeight
                    } ?: 0
                    // With the navigation bar visible the reserve is the measured bottom bar
                    // height; otherwise the fixed -20 is used as it stands.
                    val totalBottomPadding = if (!navBarHidden) {
                        bottomNavBarHeight
                    } else {
                        -20
                    }
                    System.out.println("工作台高度=========$totalBottomPadding")
                    // 更新appScreenPager高度，底部预留空间
                    appScreenPager?.layoutParams?.let { params ->
                        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                            // Only a pager without MATCH_PARENT height is resized. For example, a
                            // 2400 px display height and a 150 px bottom bar give a pager height
                            // of 2250.
                            params.height = Resources.getSystem().displayMetrics.heightPixels - totalBottomPadding
                            appScreenPager?.layoutParams = params
                        }
                    }
                    (recyclerView?.layoutParams as? MarginLayoutParams)?.apply {
                        // The React list gets the same bottom reserve as its bottom margin, so its
                        // content stays above the bottom bar.
                        bottomMargin = totalBottomPadding
                        recyclerView.layoutParams = this
                    }
                } else {
                    val bottomNavBar = findViewById<View>(R.id.bottomNavBar)
                    val bottomNavBarHeight = bottomNavBar?.let { navBar ->
                        // 确保布局已经完成测量
                        navBar.measure(
                            View.MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        navBar.measuredHeight
                    } ?: 0
                    // Without the hide-nav setting the list margin is reset to 0 on each dispatch,
                    // whatever height was measured just above.
                    val totalBottomPadding = 0
                    (recyclerView?.layoutParams as? MarginLayoutParams)?.apply {
                        bottomMargin = totalBottomPadding
                        recyclerView.layoutParams = this
                    }
                    System.out.println("工作台高度1=========$totalBottomPadding")
                }


                // 处理底部导航栏，设置其marginBottom为导航栏高度
                val bottomNavBar = findViewById<View>(R.id.bottomNavBar)
                (bottomNavBar?.layoutParams as? MarginLayoutParams)?.apply {
                    // The bottom bar is lifted by the system bars' bottom inset, so it sits above
                    // the navigation or gesture area that edge-to-edge drawing would otherwise
                    // cover.
                    bottomMargin = systemBars.bottom
                    bottomNavBar.layoutParams = this
                }
                // The insets are returned unchanged instead of consumed, so they stay available
                // for further dispatch.
                insets
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume can run again after onPause without an onStop in between, so appToForeground
        // may be called more than once between two appToBackground calls.
        DTSyncService.getInstance().appToForeground()
    }

    override fun onStop() {
        super.onStop()
        DTSyncService.getInstance().appToBackground()
    }
}
