/*
 * Holds which player controls to show and how they behave, as public fields that the builder and
 * callers set directly. Most switches default to on, and the rest stay false or null until set.
 * The class holds no logic beyond toString.
 */
package com.alipay.mobile.beehive.video.base;

/**
 * Which controls a player shows (its plugins) and how they behave.
 */
public class UIConfig {
    public boolean needBottomToolbar = true;
    public boolean needSliceProgress;
    public boolean showMuteBtn = true;
    public boolean showFullScreenBtn = true;
    public boolean showPlayBtn = true;
    public boolean needCenterPlayBtn = true;
    public boolean needCloseBtn;
    public boolean needBufferingView = true;
    public boolean needErrorHint = true;
    /**
     * The builder writes 1 for a hint and 0 for none; 1 is the default.
     */
    public int mobileNetHintLevel = 1;
    public boolean showFlowRate;
    public boolean showFirstFrameAsPoster;
    public boolean needBackView;
    public boolean needGestureOper = true;
    public boolean needPageGesture;
    public boolean needProgressGesture;
    public boolean alwaysShowBottomBar;
    public boolean showBottomBarWhenStarted = true;
    public boolean hideBottomBarWhenPoster;
    public String seekbarForeColor;
    public boolean showAdjustPlaySpeed;
    public int showPlayRateThreshold;
    public boolean showControlBar = true;
    public boolean useUserBackground;
    public String bottomBackground;

    @Override
    public String toString() {
        // Lists only some of the fields, so two configs that print alike can still differ, for
        // example in needCloseBtn.
        return "UIConfig{bottomToolbar=" + needBottomToolbar + ", sliceProgress=" + needSliceProgress
                + ", muteBtn=" + showMuteBtn + ", fullScreenBtn=" + showFullScreenBtn + ", playBtn=" + showPlayBtn
                + ", centerPlayBtn=" + needCenterPlayBtn + ", mobileNetHintLevel=" + mobileNetHintLevel
                + ", flowRate=" + showFlowRate + ", firstFrameAsPoster=" + showFirstFrameAsPoster
                + ", gesture=" + needGestureOper + "}";
    }
}
