/*
 * Collects chained settings into one UIConfig and one VideoConfig, each starting with its class
 * defaults, and hands those same instances back. Every setter writes into one of the two objects
 * and returns the builder. The build methods return the held objects rather than copies, so a
 * setter called after a build also changes the config already returned, and building twice gives
 * the same instance.
 */
package com.alipay.mobile.beehive.video.base;

/**
 * Builds a player's UIConfig and VideoConfig from chained settings.
 */
public class BeeVideoPlayerBuilder {
    /**
     * Both configs are created once per builder and live as long as it does.
     */
    private final UIConfig uiConfig = new UIConfig();
    private final VideoConfig videoConfig = new VideoConfig();

    public BeeVideoPlayerBuilder setNeedBottomToolBar(boolean need, boolean alwaysShow) {
        uiConfig.needBottomToolbar = need;
        uiConfig.alwaysShowBottomBar = alwaysShow;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedCenterPlayBtn(boolean need, boolean showFirstFrameAsPoster) {
        uiConfig.needCenterPlayBtn = need;
        uiConfig.showFirstFrameAsPoster = showFirstFrameAsPoster;
        return this;
    }

    /**
     * Only needCloseBtn and needBackView are written to the UI config.
     */
    public BeeVideoPlayerBuilder setNeedCloseBtn(boolean need, int position, boolean needBackView) {
        uiConfig.needCloseBtn = need;
        uiConfig.needBackView = needBackView;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedBufferingView(boolean need) {
        uiConfig.needBufferingView = need;
        return this;
    }

    public BeeVideoPlayerBuilder setToolbarStyle(boolean showPlayBtn, boolean showMuteBtn, boolean showFullScreenBtn) {
        uiConfig.showPlayBtn = showPlayBtn;
        uiConfig.showMuteBtn = showMuteBtn;
        uiConfig.showFullScreenBtn = showFullScreenBtn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedMobileNetHint(boolean need) {
        // The boolean maps to hint level 1 when true and 0 when false; any other level has to be
        // set on UIConfig directly.
        uiConfig.mobileNetHintLevel = need ? 1 : 0;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedErrorHint(boolean need) {
        uiConfig.needErrorHint = need;
        return this;
    }

    public UIConfig buildUIConfig() {
        // Returns the builder's own instance, so later setter calls still change it.
        return uiConfig;
    }

    public BeeVideoPlayerBuilder setVideoId(String videoId) {
        videoConfig.videoId = videoId;
        return this;
    }

    public BeeVideoPlayerBuilder setBusinessId(String businessId) {
        videoConfig.businessId = businessId;
        return this;
    }

    public BeeVideoPlayerBuilder setKeepScreenOn(boolean keepScreenOn) {
        videoConfig.keepScreenOn = keepScreenOn;
        return this;
    }

    public BeeVideoPlayerBuilder setNeedThumbnail(boolean needThumbnail) {
        videoConfig.needThumbnail = needThumbnail;
        return this;
    }

    public VideoConfig buildVideoConfig() {
        return videoConfig;
    }
}
