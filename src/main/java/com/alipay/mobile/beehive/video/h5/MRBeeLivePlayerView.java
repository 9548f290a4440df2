/*
 * Connects a page's live-player embedded element to a native BeeVideoPlayerViewWrapper. getView
 * creates the player through H5BeePlayerFactory, caches this object with MRLivePlayerHelper and
 * tells the page it can render. onReceivedRender and onReceivedMessage turn page commands into
 * player calls, and onReceiveNativeEvent turns player events into "nbcomponent.live-player.*"
 * messages sent back through the page's render. Each parseConfigJson call rebuilds videoConfig and
 * uiConfig from defaults, so a new render replaces earlier settings rather than merging with them.
 * Most handlers do nothing until getView has set playerView, and onDestroy releases the player and
 * clears it again.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Embedded view for the "live-player" type; it registers itself as the wrapper's IEventListener in
 * getView so player events come back through onReceiveNativeEvent.
 */
@Keep
public class MRBeeLivePlayerView extends BaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {

    /**
     * Log tags are this prefix plus a direction suffix: H5_2_NATIVE for calls coming from the
     * page, NATIVE_2_H5 for events sent to it.
     */
    private static final String TAG = "H5LivePlayerView";
    private static final String H5_2_NATIVE = "h2n";
    private static final String NATIVE_2_H5 = "n2h";
    /**
     * Raw embed key from getView; uniqueKey starts equal to it and gets "_" plus the "id" param
     * appended, e.g. key "v1" with id "a" gives "v1_a".
     */
    private String viewId;
    private String uniqueKey;
    /**
     * Set only when onWebViewPause paused a playing player, so onWebViewResume restarts playback
     * it stopped itself and not playback the page paused.
     */
    private boolean mPausedBySystem = false;
    private BeeVideoPlayerViewWrapper playerView;

    private VideoConfig videoConfig;
    private UIConfig uiConfig;
    /**
     * Weak reference to the outer page, refreshed by getOutPageReference whenever getOuterPage
     * returns a page.
     */
    private WeakReference<Page> mOutPageWeakReference;

    /**
     * True after a render, an error, a stop or a completion; the next loading-end state (code 4)
     * is swallowed and clears it.
     */
    private boolean mFirstPlay = true;

    /**
     * Builds the starting configs with every built-in overlay off; parseConfigJson later rebuilds
     * exactly these defaults before applying page values.
     */
    public MRBeeLivePlayerView() {
        RVLogger.e(TAG + H5_2_NATIVE, "H5BeeVideoPlayerView Constructed, hash=" + hashCode());
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false).setNeedCloseBtn(false, 0, false)
                .setNeedBufferingView(false).setToolbarStyle(false, false, false).setNeedMobileNetHint(false)
                .setNeedErrorHint(false).buildUIConfig();

        // 默认不需要控制条，不需要中间播放按钮
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent").setKeepScreenOn(true)
                .setNeedThumbnail(false).buildVideoConfig();
    }

    /**
     * Returns null when no page, activity or player is available. Otherwise it creates the player,
     * applies any JSON in the "data" param and announces the element with "nbcomponent.canrender".
     */
    @Override
    public View getView(int width, int height, String key, String type, Map<String, String> param) {
        RVLogger.d(TAG + H5_2_NATIVE, "getView, viewId=" + key + ", mType=" + type + ", dimension=" + width + "x" + height + ", params=" + param);
        Page page = getOutPageReference();
        if (page == null) {
            return null;
        }
        Activity activity = page.getPageContext().getActivity();
        if (activity == null) {
            return null;
        }
        // Both keys start from the embed key; only uniqueKey is extended below, and the factory
        // uses it for both createView and destroyView.
        this.uniqueKey = key;
        this.viewId = key;
        String liveId = "";
        // 构建唯一key
        if (param != null && param.containsKey("id")) {
            this.uniqueKey += "_" + param.get("id");
            liveId = param.get("id");
        }
        // Passing this as the listener routes the player's events into onReceiveNativeEvent.
        playerView = H5BeePlayerFactory.getInstance().createView(activity, this.uniqueKey, liveId, this);
        if (playerView == null) {
            return null;
        }
        playerView.setLive(true);
        // Cached under the raw key, not uniqueKey.
        MRLivePlayerHelper.saveCacheLiveView(key, this);
        if (param != null) {
            String jsonStr = param.get("data");
            // Malformed JSON is logged and ignored, so the view is still returned with default
            // configs.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject != null) {
                        parseConfigJson(jsonObject);
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
        }

        // Sent after config parsing, with the player's own key under "elementid".
        JSONObject data = new JSONObject();
        data.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", data);

        return playerView;
    }

    /**
     * Replaces the stored reference when none exists or the outer page is currently non-null;
     * otherwise it returns the last stored page, which is null if it has been collected or was
     * never set.
     */
    private Page getOutPageReference() {
        if (mOutPageWeakReference == null || getOuterPage() != null) {
            mOutPageWeakReference = new WeakReference<>(getOuterPage());
        }
        return mOutPageWeakReference.get();
    }


    @Override
    public void onDestroy() {
        // uniqueKey is empty only if getView returned before assigning it, in which case no player
        // was created and there is nothing to destroy.
        super.onDestroy();
        RVLogger.d(TAG + H5_2_NATIVE + "-ReleaseCall", "onEmbedViewDestory, key=" + uniqueKey);
        // 关闭player
        if (!TextUtils.isEmpty(uniqueKey)) {
            H5BeePlayerFactory.getInstance().destroyView(uniqueKey);
        }

        // Clearing the field makes later callbacks and messages return early instead of touching a
        // released player.
        playerView = null;
        RVLogger.d(TAG + H5_2_NATIVE + "-ReleaseCall", "onEmbedViewDestory finished, key=" + uniqueKey);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged, viewId=" + getViewId() + ", mType=" + getType() + ", reason=" + visibility);
        if (playerView != null) {
            // Visibility changes are forwarded as-is to the player.
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG + H5_2_NATIVE, "onWebViewPause");
        // Only pauses a playing player, and marks the pause so resume can tell it apart from a
        // pause the page requested.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG + H5_2_NATIVE, "onWebViewResume");
        // The flag is cleared before restarting, so a second resume without a new pause does
        // nothing; the restart passes position 0.
        if (mPausedBySystem) {
            mPausedBySystem = false;
            if (playerView != null) {
                playerView.startPlay(0);
            }
        }
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, final BridgeCallback callback) {
        RVLogger.d(TAG + H5_2_NATIVE, "onReceivedRender, jsonObject=" + jsonObject);
        if (playerView == null) {
            RVLogger.e(TAG + H5_2_NATIVE, "onReceivedRender, playerView is null!");
            return;
        }

        // 1 setCurrentAppId
        String appId = getOutPageReference().getApp().getAppId();
        String appVersion = getOutPageReference().getApp().getAppVersion();
        RVLogger.d(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);
        playerView.setAppId(appId, appVersion);

        // 2 parse param to videoconfig
        parseConfigJson(jsonObject);
        // 3 update view
        boolean isAutoPlay = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "autoplay", false);
        // The last argument is true only when the "mr_tiny_video_type" config equals "3", ignoring
        // case; a missing config defaults to "" and gives false.
        playerView.setPlayerConfig(videoConfig, uiConfig, isAutoPlay, "3".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_tiny_video_type", "")));
        // Reset so the first loading-end after this render is not reported.
        mFirstPlay = true;

        // -100 is passed through when the page sends no "direction".
        int direction = com.alibaba.ariver.kernel.common.utils.JSONUtils.getInt(jsonObject, "direction", -100);
        playerView.setFullScreenDirection(direction);

        notifySuccess(callback);
    }

    @Override
    public void onReceivedMessage(String action, JSONObject jsonObject, final BridgeCallback callback) {
        RVLogger.d(TAG + H5_2_NATIVE, "onReceivedMessage, actionType=" + action + ", data=" + jsonObject);
        // An empty action or missing player returns without answering the callback. An exception
        // thrown inside the switch is answered with an error.
        if (TextUtils.isEmpty(action) || playerView == null) {
            return;
        }

        try {
            switch (action) {

                case "play": {
                    // Starts from startPlayPos in the most recently parsed videoConfig.
                    playerView.startPlay(videoConfig.startPlayPos);
                } break;

                case "pause": {
                    playerView.pausePlay();
                } break;

                case "resume": {
                    playerView.resumePlay();
                } break;

                case "stop": {
                    playerView.stopPlay();
                } break;
                case "requestFullScreen": {
                    // Defaults to 90 when no direction is given; a float value is truncated, e.g.
                    // 270.9 becomes 270.
                    int direction = 90;
                    if (jsonObject != null && jsonObject.containsKey("direction")) {
                        direction = (int) jsonObject.getFloatValue("direction");
                    }

                    playerView.enterFullScreen(direction);
                } break;

                case "exitFullScreen": {
                    playerView.exitFullScreen();
                } break;

                case "playbackRate": {
                    if (jsonObject != null && jsonObject.containsKey("rate")) {
                        float rate = jsonObject.getFloatValue("rate");
                        playerView.setPlayRate(rate);
                    }
                } break;

                case "mute": {
                    if (jsonObject != null  && jsonObject.containsKey("ison")) {
                        boolean isMute = jsonObject.getBooleanValue("ison");
                        playerView.setMute(isMute);
                    }
                } break;

                case "seek": {
                    if (jsonObject != null && jsonObject.containsKey("time")) {
                        // Page time is in seconds and the player takes milliseconds: 1.5 becomes
                        // 1500.
                        long seekDuration = (long)(jsonObject.getFloatValue("time") * 1000);
                        playerView.seekTo(seekDuration);
                    }
                } break;

                // Accepted but does nothing, so the page still gets success.
                case "sendDanmu": {

                } break;
            }
            // Reached for every action that did not throw, including unknown ones and those
            // skipped for missing keys.
            notifySuccess(callback);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            }
        }
    }

    /**
     * Pushes an event to the page's render; it is dropped when the page is unavailable, and no
     * callback is passed.
     */
    public void sendMsgToH5(String event, JSONObject jsonObject) {
        Page page = getOutPageReference();
        if (page != null) {
            EngineUtils.sendToRender(page.getRender(), event, jsonObject, null);
        }
    }

    @Override
    public void onReceiveNativeEvent(H5Event event) {
        RVLogger.d(TAG + NATIVE_2_H5, "onReceiveNativeEvent, event=" + event);
        if (playerView == null) {
            RVLogger.e(TAG, "onReceiveNativeEvent, playerView is null!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("element", playerView.getKey());
        switch (event.event) {
            // error
            case -1:
                // The player's error code is passed through unchanged and playback is treated as
                // restarted for the loading-end rule.
                data.put("code", event.code);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_ERROR, json=" + jsonObject.toJSONString());
                mFirstPlay = true;
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;

            // state info
            case 0:
                // State events build their own payload in handleState.
                handleState(event);
                break;

            // time update
            case 1: {
                Object object = event.extra;
                if (object != null && object instanceof H5Event.TimeStruct) {
                    H5Event.TimeStruct time = (H5Event.TimeStruct)object;
                    // Player times are in milliseconds and the page gets seconds: 1500 becomes
                    // 1.5.
                    data.put("currentTime", time.curTime / 1000.0f);
                    data.put("userPlayDuration", time.curPlayTime / 1000.0f);
                    data.put("videoDuration", time.duration / 1000.0f);

                    jsonObject.put("data", data);
                    RVLogger.d(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_TIME_UPDATE, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onTimeUpdate", jsonObject);
                }
            } break;

            // toolbar action
            case 3: {
                // "tag" comes from event.desc; "value" is added only when extra is a Boolean.
                data.put("tag", event.desc);
                Object obj = event.extra;
                if (obj != null && obj instanceof Boolean) {
                    data.put("value", obj);
                }

                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_TOOLBAR_ACTION, json=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onUserAction", jsonObject);
            } break;

            // screen changed
            case 2: {
                Object object = event.extra;
                // Without a Boolean extra the event is dropped; "direction" is copied from
                // event.desc.
                if (object != null && object instanceof Boolean) {
                    data.put("fullScreen", object);
                    data.put("direction", event.desc);

                    jsonObject.put("data", data);
                    RVLogger.d(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onFullScreenChange", jsonObject);
                }
            } break;

            // controls showed
            case 4: {
                Object obj = event.extra;
                if (obj != null && obj instanceof Boolean) {
                    data.put("isVisible", obj);
                    jsonObject.put("data", data);
                    RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_CONTROLS_SHOWED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onControlVisible", jsonObject);
                }

            } break;

            // view clicked
            case 5:
                Object obj = event.extra;
                // The tap point is sent as an {x, y} object under "ptInView"; events without a
                // Point extra are dropped.
                if (obj != null && obj instanceof Point) {
                    Point point = (Point)obj;
                    JSONObject ptObj = new JSONObject();
                    ptObj.put("x", point.x);
                    ptObj.put("y", point.y);
                    data.put("ptInView", ptObj);

                    jsonObject.put("data", data);
                    RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent, EVENT_VIEW_CLICKED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onTap", jsonObject);
                }
                break;
        }
    }

    /**
     * Maps the player's state code to the page's code: 2 to 2005, 0 to 2006, 1 to 2004, 5 to 4, 6
     * to 5, 3 to 2007, 4 to 2008 and 7 to 2003. Any other code sends nothing. It reads playerView
     * without a check, relying on onReceiveNativeEvent's null guard.
     */
    private void handleState(H5Event event) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("element", playerView.getKey());
        switch (event.code) {
            case 2:
                data.put("code", 2005);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;

            case 0:
                data.put("code", 2006);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                // Stop re-arms mFirstPlay, so the loading-end after the next start is swallowed.
                mFirstPlay = true;
                break;

            case 1:
                data.put("code", 2004);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;

            case 5:
                data.put("code", 4);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_COMPLETION, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                // Completion re-arms mFirstPlay the same way stop does.
                mFirstPlay = true;
                break;

            case 6:
                data.put("code", 5);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_RENDER_START, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;

            case 3:
                data.put("code", 2007);
                jsonObject.put("data", data);
                RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;

            case 4:
                data.put("code", 2008);
                jsonObject.put("data", data);
                // the first loading end after a (re)start is not reported
                if (mFirstPlay) {
                    mFirstPlay = false;
                } else {
                    RVLogger.e(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING_END, jsonObject=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                }
                break;

            case 7:
                data.put("code", 2003);
                jsonObject.put("data", data);
                // The width and height added after data went into jsonObject still appear in it,
                // because jsonObject holds the same data object; missing Bundle keys read as 0.
                Object object = event.extra;
                if (object instanceof Bundle) {
                    Bundle bundle = (Bundle)object;
                    data.put("videoWidth", bundle.getInt("videoWidth"));
                    data.put("videoHeight", bundle.getInt("videoHeight"));
                }
                LogUtils.error(TAG + NATIVE_2_H5, "onReceiveNativeEvent-handleState, CODE_STATE_INFO_VIDEO_DIMENSION, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject);
                break;
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is offered through this override; capture below asks the player directly.
        return null;
    }

    /**
     * Returns the player's captured frame, or null when no player exists.
     */
    public Bitmap capture() {
        if (playerView != null) {
            return playerView.capture();
        }
        return null;
    }

    @Override
    public String getType() {
        return "live-player";
    }

    /**
     * Rebuilds both configs from the defaults and then applies page values, so a key absent from
     * this message falls back to the default rather than to an earlier render's value.
     */
    private void parseConfigJson(JSONObject jsonObject) {

        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false).setNeedCloseBtn(false, 0, false)
                .setNeedBufferingView(false).setToolbarStyle(false, false, false).setNeedMobileNetHint(false)
                .setNeedErrorHint(false).buildUIConfig();

        // 默认不需要控制条，不需要中间播放按钮
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent").setKeepScreenOn(true)
                .setNeedThumbnail(false).buildVideoConfig();
        RVLogger.d(TAG + H5_2_NATIVE, "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {

            // Beehive JSONUtils reads src, mode, muted, orientation, cache times, extra-info and
            // object-fit; the ariver JSONUtils reads the UI flags and integers.
            videoConfig.videoId = JSONUtils.getString(jsonObject, "src", videoConfig.videoId);
            videoConfig.playMode = JSONUtils.getString(jsonObject, "mode", "live");
            videoConfig.isMuteWhenPlaying = JSONUtils.getBoolean(jsonObject, "muted", videoConfig.isMuteWhenPlaying);

            String orientation = JSONUtils.getString(jsonObject, "orientation", "vertical");
            // Values other than "vertical" or "horizontal" leave playOrientation at the builder
            // default.
            if ("vertical".equals(orientation)) {
                videoConfig.playOrientation = 1;
            } else if ("horizontal".equals(orientation)) {
                videoConfig.playOrientation = 0;
            }

            // Cache times default to 1.0 and 3.0 when the page omits them.
            videoConfig.minCacheTime = JSONUtils.getFloat(jsonObject, "min-cache", 1.0F);
            videoConfig.maxCacheTime = JSONUtils.getFloat(jsonObject, "max-cache", 3.0F);

            String extraInfoStr = JSONUtils.getString(jsonObject, "extra-info", "");
            if (!TextUtils.isEmpty(extraInfoStr)) {
                try {
                    // A non-object JSON value fails the cast and is logged, leaving extraInfo at
                    // its default.
                    videoConfig.extraInfo = (JSONObject) JSON.parse(extraInfoStr);
                } catch (Exception e) {
                    LogUtils.exception(TAG, e);
                }
            }

            uiConfig.needBottomToolbar = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "controls", uiConfig.needBottomToolbar);
            uiConfig.needSliceProgress = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "showThinProgressBar", uiConfig.needSliceProgress);

            // The mute and full-screen buttons default to whatever "controls" just resolved to, so
            // controls:true alone shows both.
            uiConfig.showMuteBtn = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "showMuteBtn", uiConfig.needBottomToolbar);
            uiConfig.showFullScreenBtn = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "show-fullscreen-btn", uiConfig.needBottomToolbar);
            uiConfig.showPlayBtn = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "show-play-btn", uiConfig.showPlayBtn);
            uiConfig.needCenterPlayBtn = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "show-center-play-btn", uiConfig.needCenterPlayBtn);

            int netHintType = com.alibaba.ariver.kernel.common.utils.JSONUtils.getInt(jsonObject, "mobilenet-hint-type", uiConfig.mobileNetHintLevel);
            // Clamped to 0..3, e.g. 5 becomes 3 and -2 becomes 0; only level 3 turns on
            // showFlowRate.
            if (netHintType > 3) {
                netHintType = 3;
            } else if (netHintType < 0) {
                netHintType = 0;
            }
            uiConfig.mobileNetHintLevel = netHintType;
            uiConfig.showFlowRate = netHintType == 3;

            uiConfig.showFirstFrameAsPoster = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(jsonObject, "show-first-frame-as-poster", false);
            uiConfig.needBackView = true;

            // The hyphenated key wins; the camelCase key is read only when it is empty, and that
            // read defaults to "contain".
            String objectFit = JSONUtils.getString(jsonObject, "object-fit", "");
            if (TextUtils.isEmpty(objectFit)) {
                objectFit = JSONUtils.getString(jsonObject, "objectFit", "contain");
            }

            if (!TextUtils.isEmpty(objectFit)) {
                // "fill" crops to the center and "contain" does not; other values leave
                // needCenterCrop at the builder default.
                if (objectFit.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (objectFit.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }

            // Gesture flags are fixed here whatever the page sends.
            uiConfig.needGestureOper = true;
            uiConfig.needPageGesture = false;
            uiConfig.needProgressGesture = false;

        } catch (Exception e) {
            // Fields set before an exception keep their new values, and the rest stay at the
            // rebuilt defaults.
            RVLogger.e(TAG, e);
        }
        RVLogger.d(TAG, "pauseConfigJson, videoConfig="+videoConfig);
        RVLogger.d(TAG, "pauseConfigJson, uiConfig="+uiConfig);
    }

    /**
     * Answers a bridge call with success; a null callback is ignored.
     */
    public void notifySuccess(final BridgeCallback callback) {
        if (null != callback) {
            RVLogger.d(TAG, "notifySuccess");
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

}
