/*
 * Builds the custom look of the one-key phone login page and hands it to the gateway auth SDK
 * through PhoneNumberAuthHelper. configAuthPage is the entry point: it stores the click listener,
 * clears any earlier custom views, registers one extra view built by initSwitchView, sets an
 * activity-result hook and then pushes one large AuthUIConfig. Clicks on the custom views go to
 * the same listener the SDK uses, told apart only by their code strings. The number typeface is
 * loaded from assets once, when the object is built, and falls back to the system default.
 */
package com.ralrira.login.oneKeyLogin

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.ralrira.login.R
import com.ralrira.login.utils.AppUtils
import com.ralrira.login.utils.setOnDebouncedClickListener
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * Holds the context and the auth helper for its whole life, so the same helper instance receives
 * every setting made in configAuthPage.
 */
class UIConfig(
    val mContext: Context,
    val mAuthHelper: PhoneNumberAuthHelper
) {
    /**
     * Resolved once at construction and later passed to setNumberTypeface, so a missing asset
     * gives the default font rather than a crash.
     */
    private var typeface: Typeface = createTypeface(mContext,"Michroma.ttf")

    /**
     * Null until configAuthPage runs; the click lambdas read it at click time, so a click before
     * that call does nothing because of the safe call.
     */
    private var onAuthPageClickListener: AuthUIControlClickListener? = null
    companion object {
        private const val TAG = "UIConfig"
        /**
         * Code and message handed to the listener when the Alipay icon is tapped, kept public so
         * the listener can compare against them.
         */
        const val ON_ALI_PAY_CLICK_CODE = "10000"
        const val ON_ALI_PAY_CLICK_MSG = "ali pay is clicked"

        /**
         * Exposed as a static method so Java callers can use UIConfig.createTypeface without the
         * companion.
         */
        @JvmStatic
        fun createTypeface(mContext: Context, fontFileName: String?): Typeface {
            // isNullOrBlank catches null, "" and whitespace such as "  ", all of which return
            // Typeface.DEFAULT without touching assets.
            return if (fontFileName.isNullOrBlank()) {
                Typeface.DEFAULT
            } else {
                // Typeface.createFromAsset throws when the asset cannot be read, and the catch
                // turns any such error into a logged warning.
                try {
                    // 尝试从 assets 中加载指定的字体文件
                    Typeface.createFromAsset(mContext.assets, fontFileName)
                } catch (e: Exception) {
                    // 如果在 assets 中找不到字体文件或发生任何其他错误，记录错误并返回系统默认字体
                    Log.w(UIConfig.TAG, "字体文件 $fontFileName 不存在，使用系统默认字体", e)
                    Typeface.DEFAULT
                }
            }
        }

    }

    /**
     * Title and address pairs read by index 0, 1 and 2 in configAuthPage, so the list needs at
     * least three entries and their order decides which privacy slot each one fills.
     */
    private val privacyLinks = listOf(
        Pair("《示例应用用户协议》", "https://app.example/page/black-presale/userpt.html?navBarHidden=true"),
        Pair("《示例应用用户隐私协议》", "https://app.example/page/black-presale/policpt.html?navBarHidden=true"),
        Pair("《第三方信息共享及SDK清单》", "https://app.example/page/black-presale/thirdpartypt.html?navBarHidden=true")
    )

    /**
     * 创建自定义控件
     */
    private fun initSwitchView(bottomMargin: Int = 520): View {
        // Container for both custom views, placed on the auth page as one unit.
        val relativeLayout = RelativeLayout(mContext)
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Side margins are 28 dp each; the bottomMargin argument is used as the top margin, so the
        // default 520 puts the block 520 dp below the top of its parent.
        layoutParams.setMargins(AppUtils.dp2px(mContext, 28F), AppUtils.dp2px(mContext, bottomMargin.toFloat()), AppUtils.dp2px(mContext, 28F), 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        relativeLayout.layoutParams = layoutParams
        // A clickable container consumes touches on its empty area instead of letting them fall
        // through to views underneath.
        relativeLayout.isClickable = true

        val switchTextView = TextView(mContext)
        // A generated id is needed because the Alipay icon is positioned with a BELOW rule that
        // refers to it.
        val switchTextViewId = View.generateViewId()
        switchTextView.id = switchTextViewId
        //修改layoutParams
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, 50F))
        // Full width and a fixed 50 dp height, independent of the text length.
        switchTextView.layoutParams = layoutParams
        //设置文本
        switchTextView.setText(R.string.switch_msg)
        //设置文本颜色
        switchTextView.setTextColor(mContext.getColor(R.color.one_key_login_bg_color))
        switchTextView.gravity = Gravity.CENTER
        //设置文字大小
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        //设置文本背景
        switchTextView.setBackgroundResource(R.drawable.other_way_login_bg)
        //设置点击事件
        switchTextView.setOnDebouncedClickListener {
            // Reuses the SDK click listener with its own code string, so the listener has to
            // branch on the code to know the switch text was tapped.
            onAuthPageClickListener?.onClick("700001", mContext, "用户切换其他登录方式")
        }

        val aliPayIv = ImageView(mContext)
        aliPayIv.setImageResource(R.drawable.one_key_login_alipay_icon)
        aliPayIv.scaleType = ImageView.ScaleType.FIT_CENTER
        // The icon box is 50 by 50 dp, and FIT_CENTER scales the image to fit inside it without
        // cropping.
        layoutParams = RelativeLayout.LayoutParams(AppUtils.dp2px(mContext, 50F), AppUtils.dp2px(mContext, 50F))
        layoutParams.addRule(RelativeLayout.BELOW, switchTextViewId)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // Leaves an 80 dp gap between the bottom of the switch text and the top of the icon.
        layoutParams.topMargin = AppUtils.dp2px(mContext,80F)
        aliPayIv.layoutParams = layoutParams
        aliPayIv.setOnDebouncedClickListener {
            onAuthPageClickListener?.onClick(ON_ALI_PAY_CLICK_CODE, mContext, ON_ALI_PAY_CLICK_MSG)
        }

        // With GONE the icon takes no space and receives no clicks, so only the switch text is
        // visible until something changes this.
        aliPayIv.visibility = View.GONE


        // Both children are added after their layout params are set; their placement comes from
        // the rules, not from the order of adding.
        relativeLayout.addView(switchTextView)
        relativeLayout.addView(aliPayIv)
        return relativeLayout
    }


    /**
     * Stores the listener before any view is built, then configures everything in one pass;
     * calling it again replaces the listener and rebuilds the custom view. In the config below the
     * vertical offsets rise in step with reading order: logo 152, number 350, slogan 400, login
     * button 450, and the custom block's 520 dp top margin sits below them all.
     */
    fun configAuthPage(onAuthPageClickListener: AuthUIControlClickListener) {
        this.onAuthPageClickListener = onAuthPageClickListener
        //设置监听回调
        mAuthHelper.setUIClickListener(onAuthPageClickListener)
        //自定义授权页面的空间内容，先移除全部自定义再重新配置
        mAuthHelper.removeAuthRegisterXmlConfig()
        // All four kinds of custom registration are removed first, so a repeated call does not
        // stack a second "switch_msg" view on the page.
        mAuthHelper.removeAuthRegisterViewConfig()
        mAuthHelper.removePrivacyAuthRegisterViewConfig()
        mAuthHelper.removePrivacyRegisterXmlConfig()

        // Fetched once for the main login button; the privacy alert button loads the same resource
        // separately.
        val logBtnBackgroundDrawable = AppCompatResources.getDrawable(mContext, R.drawable.one_key_login_bg)

        //有新控件登场啦！您可能需要给您新加的控件进行定位，和区域划分，那么，请加rootViewId

        mAuthHelper.addAuthRegistViewConfig(
            "switch_msg",
            AuthRegisterViewConfig.Builder()
                .setView(initSwitchView())
                .setRootViewId(0)
                .build()
        )

        //activity回调
        mAuthHelper.setActivityResultListener { requestCode, resultCode, data ->
            Log.i(TAG, "requestCode=$requestCode; resultCode=$resultCode;data=$data")
            // Only this exact pair, request 1002 with result 1, closes the login page; every other
            // result is just logged.
            if (requestCode == 1002 && resultCode == 1) {
                mAuthHelper.quitLoginPage()
            }
        }

        // 判断api是否是26
        val screenOrientation: Int = if (Build.VERSION.SDK_INT == 26) {
            // On API 26 alone the page takes its orientation from the activity behind it instead
            // of forcing one.
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            // Every other API level gets sensor portrait, which allows both portrait directions
            // but not landscape.
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        //<editor-fold desc="隐私栏">
        mAuthHelper.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setCheckBoxHeight(18)
                .setCheckedImgDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_checkbox_checked
                    )
                )
                .setUncheckedImgDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_checkbox_unchecked
                    )
                )
                .setCheckBoxWidth(18)
                //隐私相关设置
                .setAppPrivacyOne(privacyLinks[0].first, privacyLinks[0].second)
                .setAppPrivacyTwo(privacyLinks[1].first, privacyLinks[1].second)
                .setAppPrivacyThree(privacyLinks[2].first, privacyLinks[2].second)
                .setAppPrivacyColor(
                    mContext.getColor(R.color.one_key_disable_text_color),
                    mContext.getColor(R.color.one_key_login_bg_color)
                ) //底部协议文字的颜色，SDK内部拼接小品牌文本颜色为第一个参数，协议本身名称颜色为第二个参数
                .setPrivacyTextSizeDp(12) //底部协议文字大小
                .protocolNameUseUnderLine(false) //隐私协议名称是否加下划线，协议标记《》符号也同样加下划线
                .setNumberTextSpace(0.04F) //电话号码字间距
                .setNumberSizeDp(24)
                .setNumFieldOffsetY(350)
                .setNumberTypeface(typeface)   //设置电话号码字体
                .setNumberColor(mContext.getColor(R.color.white))
                .setVendorPrivacyPrefix("《") // vendorPrivacyPrefix  运营商协议前缀
                .setVendorPrivacySuffix("》") // vendorPrivacySuffix  运营商协议后缀
                .setSwitchAccHidden(true)
                //授权页面字体相关的
                .setLogBtnToastHidden(true)
                .setLogBtnOffsetY(450)
                .setLogBtnTextColor(mContext.getColor(R.color.one_key_login_text_color))
                .setLogBtnTextSizeDp(16)

                .setPrivacyState(false)

                //导航栏相关的
                .setLightColor(true)
                .setBottomNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLACK)
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setNavReturnScaleType(ImageView.ScaleType.FIT_CENTER) //图片缩放类型
                .setWebNavReturnImgDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_login_back_icon
                    )
                )
                .setWebNavTextSizeDp(20)
                //页面跳转动画相关
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setProtocolShakePath("protocol_shake") //协议一栏抖动动画
                .setCheckBoxShakePath("protocol_shake") //复选框抖动动画
                //<editor-fold desc="页面背景图相关">
                .setPageBackgroundDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_auth_page_bg
                    )
                )
                //</editor-fold>

                //<editor-fold desc="logo图">
                .setLogoImgDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_login_logo
                    )
                )
                .setLogoWidth(204)
                .setLogoHeight(105)
                .setLogoOffsetY(152)
                .setSloganTextSizeDp(14)
                .setSloganOffsetY(400)
                //</editor-fold>
                .setScreenOrientation(screenOrientation)
                //<editor-fold desc="一键登录按钮">
                .setLogBtnBackgroundDrawable(logBtnBackgroundDrawable)
                //</editor-fold>

                //<editor-fold desc="隐私弹窗">
                .setPrivacyAlertPageBackgroundDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_login_alert_bg
                    )
                )
                //是否展示隐私协议弹窗
                .setPrivacyAlertIsNeedShow(true)
                //隐私协议弹窗确认后是否自动登录
                .setPrivacyAlertIsNeedAutoLogin(true)
                //隐私协议弹窗协议名称是否加下划线，协议标记《》符号也同样加下划线
                .privacyAlertProtocolNameUseUnderLine(false)
                //设置弹窗背景颜色
                .setPrivacyAlertBackgroundColor(mContext.getColor(R.color.one_key_login_alert_dialog_bg))
                .setPrivacyAlertBtnBackgroundImgDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_login_bg
                    )
                )
                .setPrivacyAlertMaskAlpha(0.6f)
                .setPrivacyAlertAlpha(1.0f)
                //设置弹窗的位置
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertWidth(300)
                .setPrivacyAlertHeight(277)
                //设置弹窗圆角
                .setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10))
                //设置隐私弹窗标题
                .setPrivacyAlertTitleContent(mContext.getString(R.string.privacy_alert_title_content))
                .setPrivacyAlertBefore(mContext.getString(R.string.privacy_alert_content_before))
                .setPrivacyAlertTitleTextSize(20)
                .setPrivacyAlertTitleColor(Color.WHITE)
                .setPrivacyAlertContentTextSize(15)
                .setPrivacyAlertContentColor(mContext.getColor(R.color.one_key_login_bg_color))
                .setPrivacyAlertContentHorizontalMargin(30)
                .setPrivacyAlertBtnWidth(240)
                .setPrivacyAlertBtnHeigth(45)
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertContentVerticalMargin(20)
                .setPrivacyAlertBtnTextColor(Color.BLACK)
                //隐私弹窗中，关闭按钮图片
                .setPrivacyAlertCloseImagDrawable(
                    AppCompatResources.getDrawable(
                        mContext,
                        R.drawable.one_key_login_alert_close_icon
                    )
                )
                //隐私弹窗中，关闭按钮图片大小
                .setPrivacyAlertCloseImgWidth(40)
                .setPrivacyAlertCloseImgHeight(40)
                .setPrivacyAlertEntryAnimation("in_activity")
                .setPrivacyAlertExitAnimation("out_activity")
                //</editor-fold>
                .setNavHidden(true)
                .setStatusBarColor(Color.BLACK)
                .setLightColor(false)
                // UI配置创建
                .create()
        )
        //</editor-fold>
    }
}
