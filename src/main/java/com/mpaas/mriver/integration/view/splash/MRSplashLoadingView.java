/*
 * Renders a full-screen splash shown while a mini-app loads. It builds its child views in code and
 * positions them by hand: a back button in the title-bar strip, a centered icon, a title, three
 * animated dots, a percentage tip and a bottom tip anchored to the bottom edge. onStart starts a
 * 200 ms Timer that cycles the highlighted dot and, after a delay, counts up the percentage;
 * onStop and onFail cancel it, and onExit animates the icon and title into title-bar positions.
 * Appearance changes arrive as keyed maps through sendMessage, which posts them to the UI thread
 * for onHandleMessage; updateLoadingInfo feeds the entry title and downloaded icon through that
 * same path.
 */
package com.mpaas.mriver.integration.view.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Exposed to the container through ISplashView, with getView returning the view itself; all child
 * views are created by initView rather than inflated from XML.
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
@Keep
public class MRSplashLoadingView extends FrameLayout implements ISplashView{

    private static final String TAG = "MrAriverInt:SplashLoadingView";

    /**
     * ARGB status bar color (alpha 0x33 over black) that updateStatusBar applies for one specific
     * host activity.
     */
    private static final int defaultAlphaColor = 0x33000000;

    /**
     * Milliseconds that must pass after the first isCanShowPercentage call before any percentage
     * text is written.
     */
    private static final long TIME_DELAY_FOR_SHOW_PERCENTAGE = 2000;

    /**
     * Zero means the delay clock has not started; isCanShowPercentage sets it lazily, and nothing
     * in this class resets it.
     */
    private long mStartLoadingTime = 0;

    /**
     * Last percentage shown; it is kept across stop and start, so a restarted animation continues
     * counting from this value.
     */
    private int mPercentValue;

    protected TextView mLoadingPercentTip;

    protected ImageView mLoadingIcon;

    protected TextView mLoadingTitle;

    protected TextView mBottomTip;

    protected TextView mBackButton;

    private Context mContext;

    private Timer mTimer;

    private TimerTask mTimerTask;

    private Activity hostActivity;

    /**
     * Index, 0 to 2, of the dot drawn in the light color; the timer task advances it and wraps it
     * back to 0.
     */
    private int mLightDotIndex = 0;

    private int mLightColor;

    private int mDarkColor;

    private int mDotSize;

    private int mDarkGap;

    private Paint mDotPaint;

    /**
     * Running x cursor for dot centers; dispatchDraw resets it and then advances it once per dot
     * on every frame.
     */
    private int mDarkDotX;

    /**
     * Shared y of all three dot centers, set in onLayout just below the title.
     */
    private int mDarkDotY;

    /**
     * True while the dots should be drawn; it also makes repeated startLoadingAnimation calls
     * no-ops. stopLoadingAnimation and the exit animation clear it.
     */
    private boolean mPlayingStartAnim;

    public MRSplashLoadingView(Context context){
        this(context, null);
    }

    public MRSplashLoadingView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    /**
     * The context must be an Activity because the cast throws ClassCastException otherwise.
     * initView has to run before the click listener is attached, because mBackButton is created
     * there.
     */
    public MRSplashLoadingView(Context context, AttributeSet attributeSet, int i){
        super(context, attributeSet, i);
        this.mContext = context;
        hostActivity = (Activity)context;
        initView();

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies any registered cancel listener before the host activity is finished.
                MRSplashLoadingView.this.cancel();
                if (context instanceof Activity) {
                    RVLogger.d(TAG, "user want close app when splash loading");
                    ((Activity) context).finish();
                }
            }
        });

    }

    /**
     * Builds an EXACTLY spec so a child measures to the given pixel size whatever its content.
     */
    private int makeMeasureSpec(int size){
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private int getDimen(int dimenResId) {
        return mContext.getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * The first call only starts the clock, so it always returns false. Later calls return true
     * once strictly more than 2000 ms have passed: a call at start+2000 still gets false, and one
     * at start+2200 gets true.
     */
    private boolean isCanShowPercentage() {
        if (mStartLoadingTime == 0) {
            mStartLoadingTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        if(now - mStartLoadingTime> TIME_DELAY_FOR_SHOW_PERCENTAGE) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public View getView(){
        return this;
    }


    /**
     * Adds children in this order: icon, title, back button, percentage tip, bottom tip. Later
     * children draw on top of earlier ones. Dot colors, size and gap are read from resources here,
     * and dispatchDraw uses them on every frame.
     */
    public void initView(){
        this.mLoadingIcon = new ImageView(this.mContext);
        this.mLoadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mLoadingIcon.setImageResource(MriverResourceIds.drawable.mriver_default_loading_icon);

        this.mLoadingTitle = new TextView(this.mContext);
        this.mLoadingTitle.setGravity(Gravity.CENTER);
        this.mLoadingTitle.setTextColor(this.mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_text));
        this.mLoadingTitle.setSingleLine();
        this.mLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        this.mLoadingTitle.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mLoadingTitle.setLayoutParams(layoutParams);
        addView(this.mLoadingIcon);
        addView(this.mLoadingTitle);

        this.mBackButton = new TextView(this.mContext);
        // The back button is a single icon-font glyph drawn with this typeface, not an image.
        this.mBackButton.setTypeface(TypefaceCache.getTypeface(mContext, "", "mrv_titlebar.ttf"));
        this.mBackButton.setText("\ue608");

        // In right-to-left layouts the glyph is mirrored horizontally; onLayout also moves the
        // button to the right edge to match.
        if(mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            this.mBackButton.setScaleX(-1);
        }

        this.mBackButton.setTextColor(this.mContext.getResources().getColor(MriverResourceIds.color.mriver_title_bar_icon_color));
        this.mBackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(MriverResourceIds.dimen.mriver_title_nav_back_icon_size));
        this.mBackButton.setGravity(Gravity.CENTER);
        addView(mBackButton);

        // The percentage tip starts empty; the timer task fills it only after the show delay has
        // passed.
        mPercentValue = 0;
        this.mLoadingPercentTip = new TextView(this.mContext);
        this.mLoadingPercentTip.setGravity(Gravity.CENTER);
        this.mLoadingPercentTip.setTextColor(this.mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_bottom_tip_text));
        this.mLoadingPercentTip.setSingleLine();
        this.mLoadingPercentTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        this.mLoadingPercentTip.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mLoadingPercentTip.setLayoutParams(layoutParams2);
        mLoadingPercentTip.setText("");
        addView(this.mLoadingPercentTip);

        this.mBottomTip = new TextView(this.mContext);
        this.mBottomTip.setTextColor(this.mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_bottom_tip_text));
        this.mBottomTip.setTextSize(12.0f);
        this.mBottomTip.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mBottomTip.setLayoutParams(layoutParams3);
        addView(this.mBottomTip);

        mDarkColor = mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_dot_dark_new);
        mLightColor = mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_dot_light_new);
        mDotSize = getDimen(MriverResourceIds.dimen.mriver_loading_dot_size);
        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);
        mDarkGap = getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin);

        setBackgroundColor(this.mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_default_bg));

    }

    /**
     * Every child gets a fixed size from dimension resources. Title and percentage tip widths are
     * AT_MOST, so short text stays narrow while long text ellipsizes. The bottom tip has a fixed
     * width but a height of at most the given dimension.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconSize = getDimen(MriverResourceIds.dimen.mriver_loading_icon_size);
        mLoadingIcon.measure(makeMeasureSpec(iconSize), makeMeasureSpec(iconSize));

        int loadingTitleHeight = getDimen(MriverResourceIds.dimen.mriver_loading_title_height);
        int loadingTitleWidth = getDimen(MriverResourceIds.dimen.mriver_loading_title_width);
        mLoadingTitle.measure(View.MeasureSpec.makeMeasureSpec(loadingTitleWidth, View.MeasureSpec.AT_MOST),
                makeMeasureSpec(loadingTitleHeight));

        int loadingPercentTipHeight = getDimen(MriverResourceIds.dimen.mriver_loading_title_height);
        int loadingPercentTipWidth = getDimen(MriverResourceIds.dimen.mriver_loading_title_width);
        mLoadingPercentTip.measure(View.MeasureSpec.makeMeasureSpec(loadingPercentTipWidth, View.MeasureSpec.AT_MOST),
                makeMeasureSpec(loadingPercentTipHeight));

        int bottomTipWidth = getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_width);
        int bottomTipHeight = getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_height);
        mBottomTip.measure(makeMeasureSpec(bottomTipWidth),
                View.MeasureSpec.makeMeasureSpec(bottomTipHeight, View.MeasureSpec.AT_MOST));

        int backButtonWidth = getDimen(MriverResourceIds.dimen.mriver_loading_back_button_width);
        int backButtonHeight = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height);
        mBackButton.measure(makeMeasureSpec(backButtonWidth), makeMeasureSpec(backButtonHeight));

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Positions are stacked from the top: title-bar height plus icon margin gives the icon top,
     * the title sits one margin below the icon, and the dots one margin below the title. For
     * example, a width of 1080 and an icon size of 200 place the icon's left edge at (1080 - 200)
     * / 2 = 440.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int backButtonLeft = 0, backButtonRight = mBackButton.getMeasuredWidth();
        // RTL: the button spans from measured width minus its own width to the full width, so it
        // hugs the right edge.
        if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                backButtonLeft = getMeasuredWidth() - mBackButton.getMeasuredWidth();
                backButtonRight = getMeasuredWidth();
        }

        mBackButton.layout(backButtonLeft, 0 , backButtonRight, mBackButton.getMeasuredHeight());

        int loadingIconLeft = (getMeasuredWidth() - mLoadingIcon.getMeasuredWidth()) / 2;
        int loadingIconTop = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) + getDimen(MriverResourceIds.dimen.mriver_loading_icon_margin_top);
        int loadingIconRight = loadingIconLeft + mLoadingIcon.getMeasuredWidth();
        int loadingIconBottom = loadingIconTop + mLoadingIcon.getMeasuredHeight();
        mLoadingIcon.layout(loadingIconLeft, loadingIconTop, loadingIconRight, loadingIconBottom);

        int loadingTitleLeft = (getMeasuredWidth() - mLoadingTitle.getMeasuredWidth()) / 2;
        int loadingTitleTop = loadingIconTop + mLoadingIcon.getMeasuredHeight() +
                getDimen(MriverResourceIds.dimen.mriver_loading_title_margin_top);
        int loadingTitleRight = loadingTitleLeft + mLoadingTitle.getMeasuredWidth();
        int loadingTitleBottom = loadingTitleTop + mLoadingTitle.getMeasuredHeight();
        mLoadingTitle.layout(loadingTitleLeft, loadingTitleTop, loadingTitleRight,loadingTitleBottom);

        // 点的坐标
        mDarkDotX = getMeasuredWidth() / 2 - mDotSize - mDarkGap;
        // Only the y value persists for drawing; dispatchDraw overwrites the x computed above on
        // every frame.
        mDarkDotY = loadingTitleTop + mLoadingTitle.getMeasuredHeight() + getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin_top);

        int percentTipLeft = (getMeasuredWidth() - mLoadingPercentTip.getMeasuredWidth()) / 2;
        int percentTipTop = loadingTitleTop + mLoadingPercentTip.getMeasuredHeight() +
                getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin_top);
        int percentTipRIght = percentTipLeft + mLoadingPercentTip.getMeasuredWidth();
        int percentTipBottom = percentTipTop + mLoadingPercentTip.getMeasuredHeight();
        mLoadingPercentTip.layout(percentTipLeft, percentTipTop, percentTipRIght,
                percentTipBottom);


        // Anchored to the bottom: measured height minus bottom margin minus its own height gives
        // the top edge.
        int bottomTipLeft = (getMeasuredWidth() - mBottomTip.getMeasuredWidth()) / 2;
        int bottomTipTop = getMeasuredHeight() - getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_margin_bottom)
                - mBottomTip.getMeasuredHeight();
        int bottomTipRight = bottomTipLeft + mBottomTip.getMeasuredWidth();
        int bottomTipBottom = bottomTipTop + mBottomTip.getMeasuredHeight();
        mBottomTip.layout(bottomTipLeft, bottomTipTop, bottomTipRight,
                bottomTipBottom);

    }

    /**
     * Message type that onHandleMessage acts on; the DATA_ constants below are the optional keys
     * it reads from the data map.
     */
    public static final String MSG_UPDATE_APPEARANCE = "UPDATE_APPEARANCE";

    public static final String DATA_UPDATE_APPEARANCE_BG_COLOR = "UPDATE_APPEARANCE_BG_COLOR";

    public static final String DATA_UPDATE_APPEARANCE_LOADING_ICON = "UPDATE_APPEARANCE_LOADING_ICON";

    public static final String DATA_UPDATE_APPEARANCE_LOADING_TEXT = "UPDATE_APPEARANCE_LOADING_TEXT";

    public static final String DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR = "UPDATE_APPEARANCE_LOADING_TEXT_COLOR";

    public static final String DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP = "UPDATE_APPEARANCE_LOADING_BOTTOM_TIP";

    /**
     * The only animation type doPerformAnimation recognizes; any other type is logged and ignored.
     */
    public static final String ANIMATION_STOP_LOADING_PREPARE = "ANIMATION_STOP_LOADING_PREPARE";

    /**
     * Used as the title's target x in the exit animation only when isBackButtonVisible returns
     * false; subclasses can override both.
     */
    public float getTitleLeftMargin() {
        return 0;
    }

    /**
     * Each key is optional, and a missing key leaves that part unchanged. Color strings go through
     * Color.parseColor, which throws on a bad format, so later keys in the same message are then
     * skipped. Through sendMessage that exception is only logged. Text keys are checked for null,
     * not emptiness, so an empty string clears the text.
     */
    public  void onHandleMessage(String msgType, Map<String, Object> data) {
        if(MSG_UPDATE_APPEARANCE.equals(msgType)){
            String bgColor = (String)data.get(DATA_UPDATE_APPEARANCE_BG_COLOR);
            if(!TextUtils.isEmpty(bgColor)){
                setBackgroundColor(Color.parseColor(bgColor));
            }
            Drawable loadingIcon = (Drawable)data.get(DATA_UPDATE_APPEARANCE_LOADING_ICON);
            if(loadingIcon != null){
                mLoadingIcon.setImageDrawable(loadingIcon);
            }
            String loadingText = (String)data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT);
            if(loadingText != null){
                mLoadingTitle.setText(loadingText);
            }
            String loadingTextColor = (String)data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR);
            if(!TextUtils.isEmpty(loadingTextColor)){
                mLoadingTitle.setTextColor(Color.parseColor(loadingTextColor));
            }
            String bottomTip = (String)data.get(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP);
            if(bottomTip != null){
                mBottomTip.setText(bottomTip);
            }
        }
    }

    /**
     * Replaces the title with the poor-network string and clears the bottom tip by passing an
     * empty string. The update is posted, so it lands on the UI thread after this method returns.
     */
    @Override
    public void onFail() {
        onStop();
        Map<String, Object> loadingData = new HashMap<>();
        loadingData.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT, MRAppUtil.getAppContext().getResources().getString(MriverResourceIds.string.mriver_network_poor));
        loadingData.put(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP, "");
        sendMessage(MSG_UPDATE_APPEARANCE,loadingData);
    }

    @Override
    public void onStop() {
        stopLoadingAnimation();
        mLoadingPercentTip.setVisibility(GONE);
        RVLogger.d(TAG, "SplashLoadingView... stop");
    }

    /**
     * Restarts the dot timer; because mStartLoadingTime is not reset, a later start shows the
     * percentage without waiting the delay again.
     */
    @Override
    public void onStart() {
        updateStatusBar();
        // A start after onStop shows the percentage again.
        mLoadingPercentTip.setVisibility(VISIBLE);
        startLoadingAnimation();
    }

    /**
     * The listener passed here only logs; the visible effect is the icon and title animation in
     * doPerformAnimation.
     */
    @Override
    public void onExit() {
        performAnimation(ANIMATION_STOP_LOADING_PREPARE, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                RVLogger.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RVLogger.d(TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RVLogger.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public boolean isBackButtonVisible() {
        return true;
    }

    /**
     * Always consumes touches, so taps on the splash never reach views underneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Makes the status bar translucent only when the host is that exact activity class and
     * StatusBarUtils reports support.
     */
    private void updateStatusBar() {
        if (hostActivity != null && "com.alipay.mobile.core.loading.impl.LoadingPage".equals(hostActivity.getClass().getName()) && StatusBarUtils.isConfigSupport()) {
            StatusBarUtils.setTransparentColor(hostActivity, defaultAlphaColor);
        }
    }

    /**
     * Ticks run every 200 ms on the Timer's background thread, starting immediately. The dot index
     * cycles 0, 1, 2, 0, and redraws plus percentage updates are handed to the main thread.
     */
    public void startLoadingAnimation() {
        if(mPlayingStartAnim) {
            return;
        }

        mPlayingStartAnim = true;
        if(mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mLightDotIndex++;
                    if(mLightDotIndex > 2) {
                        mLightDotIndex = 0;
                    }

                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                            // Percentage sequence: the first tick after the delay jumps from 0 to
                            // 52, then each tick adds 1 until 99 holds. That is 47 ticks, about
                            // 9.4 s, from 52 to 99.
                            if(isCanShowPercentage()) {
                                if (mPercentValue == 0) {
                                    mPercentValue = 52;
                                } else if (mPercentValue < 99) {
                                    mPercentValue++;
                                }
                                Object[] objects = new Object[1];
                                objects[0] = mPercentValue;
                                mLoadingPercentTip.setText(String.format("%d%%", objects));
                            }
                        }
                    });
                }
            };
        }

        // If creating or scheduling the Timer throws, the error is only logged and
        // mPlayingStartAnim stays true, so dots are drawn but do not advance.
        if(mTimer == null) {
            try{
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 200);
            }catch (Throwable t){
                RVLogger.e(TAG, "printMonitor error", t);
            }

        }

        RVLogger.d(TAG, "SplashLoadingView... startLoading Animation");
    }

    /**
     * Both the Timer and the task are discarded, because a cancelled TimerTask cannot be scheduled
     * again; the next start builds fresh ones. invalidate erases the dots, since dispatchDraw now
     * skips them.
     */
    public void stopLoadingAnimation() {
        mPlayingStartAnim = false;
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if(mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        invalidate();
        RVLogger.d(TAG, "SplashLoadingView... stopLoading Animation");
    }

    /**
     * Dots are drawn after the children, so they appear on top. Example: width 1080, dot size 10
     * and gap 8 give centers at 522, 540 and 558, putting the middle dot at the horizontal center.
     * The radius is dotSize / 2 with integer division.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPlayingStartAnim) {
            mDotPaint.setColor(mDarkColor);
            mDarkDotX = getMeasuredWidth() / 2 - mDotSize - mDarkGap;
            for (int i = 0; i < 3; i++) {
                mDotPaint.setColor(mLightDotIndex == i ? mLightColor : mDarkColor);
                canvas.drawCircle(mDarkDotX, mDarkDotY, mDotSize / 2, mDotPaint);
                mDarkDotX += mDarkGap + mDotSize;
            }
        }
    }

    /**
     * Callback run by cancel, which the back button triggers before finishing the activity.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public interface OnCancelListener {
        void onCancel();
    }

    private OnCancelListener onCancelListener;

    /**
     * Does nothing when no listener has been set.
     */
    public final void cancel() {
        if (onCancelListener != null){
            onCancelListener.onCancel();
        }
    }


    /**
     * Can be called from any thread: handling is posted to the view's message queue, and any
     * exception in onHandleMessage is logged rather than thrown to the caller.
     */
    public final void sendMessage(final String msgType, final Map<String, Object> data) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleMessage(msgType, data);
                } catch (Throwable throwable) {
                    RVLogger.e(TAG, throwable);
                }
            }
        });
    }

    /**
     * Runs the animation at once on the main thread; from other threads it is posted to the view
     * so the animators start on the UI thread.
     */
    public void performAnimation(final String animationType, final Animator.AnimatorListener animationListener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doPerformAnimation(animationType, animationListener);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    doPerformAnimation(animationType,animationListener);
                }
            });
        }
    }

    /**
     * Needs a parent, since positions come from the last layout pass. The exit animation clears
     * the dot flag, shrinks the icon to zero scale while moving it up, and slides the title into
     * the title-bar strip, all over 400 ms.
     */
    private void doPerformAnimation(String animationType, Animator.AnimatorListener animationListener) {
        if(this.getParent() == null){
            RVLogger.e(TAG,"loading view has not added to parent container");
            return;
        }
        if(ANIMATION_STOP_LOADING_PREPARE.equals(animationType)){
            mPlayingStartAnim = false;

            // Example: a title-bar height of 120 gives an icon target y of 30.
            int loadingIconTargetTop = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) / 4;

            float loadingIconTargetScale = 0;

            float titleTargetLeft;
            // The title lands just to the right of the back button, using the button's current x
            // plus its width, so RTL placement is respected.
            if (isBackButtonVisible()) {
                titleTargetLeft = mBackButton.getX() + mBackButton.getMeasuredWidth();
            } else {
                titleTargetLeft = getTitleLeftMargin();
            }

            // Integer math runs before the float conversion: a bar height of 120 and a title
            // height of 48 give (120 - 48) / 2 = 36.
            float titleTargetTop = (getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) - mLoadingTitle.getMeasuredHeight()) / 2;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            if(animationListener != null){
                animatorSet.addListener(animationListener);
            }
            animatorSet.play(ObjectAnimator.ofFloat(mLoadingIcon, "y", mLoadingIcon.getY(), loadingIconTargetTop)).with(
                    ObjectAnimator.ofFloat(mLoadingIcon, "scaleX", mLoadingIcon.getScaleX(), loadingIconTargetScale))
                    .with(ObjectAnimator.ofFloat(mLoadingIcon, "scaleY", mLoadingIcon.getScaleY(), loadingIconTargetScale))
                    .with(ObjectAnimator.ofFloat(mLoadingTitle, "x", mLoadingTitle.getX(), titleTargetLeft))
                    .with(ObjectAnimator.ofFloat(mLoadingTitle, "y", mLoadingTitle.getY(), titleTargetTop));
            animatorSet.start();
        }else {
            RVLogger.w(TAG, "no animation " + animationType);
        }
    }

    /**
     * entryInfo must be non-null. The title is posted immediately; the icon arrives later through
     * an asynchronous download, and the loader callback posts its own update.
     */
    @Override
    public void updateLoadingInfo(EntryInfo entryInfo){
        Map<String, Object> loadingData = new HashMap<>();
        loadingData.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT, entryInfo.title);
        sendMessage(MSG_UPDATE_APPEARANCE,loadingData);
        H5ImageUtil.loadImage(entryInfo.iconUrl, null, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                RVLogger.d(TAG, "onBitmapLoaded!");
                Map<String, Object> loadingData = new HashMap<>();
                // The downloaded bitmap is scaled to a square of the icon dimension so it matches
                // the fixed size onMeasure gives the icon.
                int width = MRSplashLoadingView.this.getResources().getDimensionPixelSize(MriverResourceIds.dimen.mriver_loading_icon_size);
                Bitmap scaledBitmap = ImageUtil.scaleBitmap(bitmap, width, width);
                loadingData.put(DATA_UPDATE_APPEARANCE_LOADING_ICON, new BitmapDrawable(scaledBitmap));
                sendMessage(MSG_UPDATE_APPEARANCE, loadingData);
            }
        });
    }
}
