/*
 * Bridges a web page's live-player component to a native player view. The page calls getView to
 * create the view, then onReceivedRender to apply configuration and optional autoplay, then
 * onReceivedMessage for play, pause, mute and full-screen commands. Native player events come back
 * through onReceiveNativeEvent and handleState, which turn them into nbcomponent.live-player.*
 * messages carrying the element key. videoConfig and uiConfig are built once in the constructor
 * and then changed by parseConfigJson, which both getView and onReceivedRender may call.
 * playerView stays null until getView succeeds, and the event and message handlers do nothing
 * while it is null.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.base.BeeBaseEmbedView;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

/**
 * H5通道直播能力封装
 */
public class H5BeeLivePlayerView extends BeeBaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {
    private static final String TAG = "H5BeePlayerView";
    /**
     * Null until getView creates it, and replaced if getView runs again.
     */
    private BeeVideoPlayerViewWrapper playerView;
    private boolean mPausedBySystem = false;// 是否是被系统暂停的，app切到后台等

    /**
     * parseConfigJson overwrites these fields on each call, so values taken from getView's data
     * can be replaced by a later render call.
     */
    private VideoConfig videoConfig;
    private UIConfig uiConfig;

    public H5BeeLivePlayerView() {
        LogUtils.warn(TAG + "[DOWN]", "H5BeeLivePlayerView Constructed, hash=" + this.hashCode());

        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();

        // Every built-in overlay and the mobile-network hint start disabled; parseConfigJson later
        // sets a few UI flags explicitly.
        uiConfig = builder.setNeedBottomToolBar(false, false)
                .setNeedCenterPlayBtn(false, false)
                .setNeedCloseBtn(false, 0, false)
                .setNeedBufferingView(false)
                .setToolbarStyle(false, false, false)
                .setNeedMobileNetHint(false)
                .buildUIConfig();
        // The video id starts empty and is filled from the "src" key by parseConfigJson;
        // keep-screen-on is enabled from the start.
        videoConfig = builder.setVideoId("").setBusinessId("NBVideoPlayerComponent").setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();
    }


    /**
     * Maps native state codes to page codes: 0→2006, 1→2004, 2→2005, 3→2007. Any other code sends
     * nothing. Each message goes out as onChangeState with data {element, code}.
     */
    private void handleState(H5Event event) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("element", playerView.getKey());
        switch (event.code) {
            // 停止，IDLE 状态
            case 0:
                data.put("code", 2006);
                jsonObject.put("data", data);
                LogUtils.error(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            // 播放中 -> 暂停
            case 2:
                data.put("code", 2005);
                jsonObject.put("data", data);
                LogUtils.error(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            // 缓冲 -> 播放中
            case 1:
                data.put("code", 2004);
                jsonObject.put("data", data);
                LogUtils.error(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;
            // * -> loading状态
            case 3:
                data.put("code", 2007);
                jsonObject.put("data", data);
                LogUtils.error(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
                break;

            default:
                break;

        }
    }

    private void parseConfigJson(JSONObject jsonObject) {
        LogUtils.debug(TAG + "[DOWN]", "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {
            // When a key is missing, src and muted keep their current values, but mode falls back
            // to "live" and the cache times to 1.0 and 3.0. A later call without those keys
            // therefore resets values set earlier.
            videoConfig.videoId = JSONUtils.getString(jsonObject, "src", videoConfig.videoId);
            videoConfig.playMode = JSONUtils.getString(jsonObject, "mode", "live");
            videoConfig.isMuteWhenPlaying = JSONUtils.getBoolean(jsonObject, "muted", videoConfig.isMuteWhenPlaying);

            String orientation = JSONUtils.getString(jsonObject, "orientation", "vertical");
            // A missing key counts as vertical (1). A value other than vertical or horizontal
            // leaves playOrientation unchanged.
            if ("vertical".equals(orientation)) {
                videoConfig.playOrientation = 1;
            } else if ("horizontal".equals(orientation)) {
                videoConfig.playOrientation = 0;
            }

            videoConfig.minCacheTime = JSONUtils.getFloat(jsonObject, "min-cache", 1.0f);
            videoConfig.maxCacheTime = JSONUtils.getFloat(jsonObject, "max-cache", 3.0f);
            String info = JSONUtils.getString(jsonObject, "extra-info", "");
            // extra-info arrives as a JSON string and is parsed on its own. A parse failure is
            // logged and leaves extraInfo as it was, while the rest of the config still applies.
            if (!TextUtils.isEmpty(info)) {
                try {
                    videoConfig.extraInfo = (JSONObject) JSON.parse(info);
                } catch (Exception e) {
                    LogUtils.exception(TAG, e);
                }
            }

            // ui配置
            uiConfig.needBottomToolbar = false;
            uiConfig.needCenterPlayBtn = false;
            uiConfig.needBackView = true;

            // 裁切模式
            String objectFit = JSONUtils.getString(jsonObject, "object-fit", "contain");
            // "fill" turns center-crop on, and "contain" (also the default) turns it off. Any
            // other value leaves it unchanged.
            if (!TextUtils.isEmpty(objectFit)) {
                if (objectFit.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (objectFit.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }

            uiConfig.needGestureOper = true;
            uiConfig.needPageGesture = false;
            uiConfig.needProgressGesture = false;
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
        }
        LogUtils.debug(TAG, "pauseConfigJson, videoConfig=" + videoConfig);
        LogUtils.debug(TAG, "pauseConfigJson, uiConfig=" + uiConfig);
    }

    public View getView(int width, int height, String viewId, String winType, Map<String, String> params) {
        LogUtils.debug(TAG + "[DOWN]", "getView, viewId=" + viewId + ", mType=" + winType + ", dimension=" + width + "x" + height + ", params=" + params);
        // If mContext no longer yields a context, no view is created and the page gets null.
        Context actContext = mContext.get();
        if (actContext == null) {
            return null;
        }
        String id = "";
        // The page's "id" param is appended to the view id and also passed to the factory on its
        // own. For example, viewId "v" with id "7" becomes "v_7".
        if (params != null && params.containsKey("id")) {
            viewId += "_" + params.get("id");
            id = params.get("id");
        }

        playerView = H5BeePlayerFactory.getInstance().createView(actContext, viewId, id, this);

        if (playerView == null) {
            return null;
        }

        playerView.setLive(true);

        // Initial configuration may come in the "data" param as a JSON string. Malformed JSON is
        // logged, and the view is still returned.
        if (params != null) {
            String conf = params.get("data");
            if (!TextUtils.isEmpty(conf)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(conf);
                    if (jsonObject != null) {
                        parseConfigJson(jsonObject);
                    }
                } catch (Exception e) {
                    LogUtils.exception(TAG, e);
                }
            }
        }

        // Once the view exists, the page is told it can render the element, identified by the
        // player's key.
        JSONObject jo = new JSONObject();
        jo.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", jo, null);
        return playerView;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType, Map<String, String> param, int visibility) {
        super.onEmbedViewVisibilityChanged(width, height, viewId, mType, param, visibility);
        if (playerView != null) {
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onReceiveNativeEvent(H5Event event) {
        LogUtils.debug(TAG + "[UP]", "onReceiveNativeEvent, event=" + event);
        if (playerView == null) {
            LogUtils.warn(TAG, "onReceiveNativeEvent, playerView is null!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("element", playerView.getKey());
        // event.event selects the kind. -1 is an error, and its code is forwarded as-is in
        // onChangeState. 2 reports a full-screen change, and 0 hands state codes to handleState.
        // Anything else is ignored.
        switch (event.event) {
            // 错误
            case -1: {
                data.put("code", event.code);
                jsonObject.put("data", data);
                LogUtils.warn(TAG, "onReceiveNativeEvent, EVENT_ERROR, json=" + jsonObject.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", jsonObject, null);
            }
            break;
            // 全屏状态变化
            case 2: {
                // A full-screen event without a Boolean extra sends nothing; desc is sent as the
                // direction.
                if (event.extra != null && event.extra instanceof Boolean) {
                    boolean isFullScr = (boolean) event.extra;

                    data.put("fullScreen", isFullScr);
                    data.put("direction", event.desc);
                    jsonObject.put("data", data);
                    LogUtils.debug(TAG, "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + jsonObject.toJSONString());
                    sendMsgToH5("nbcomponent.live-player.onFullScreenChange", jsonObject, null);
                }
            }
            break;
            // 播放状态变化
            case 0: {
                handleState(event);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Unknown actions still report success. An exception from the player skips notifySuccess, and
     * the page gets {"success": false}.
     */
    public void onReceivedMessage(String action, JSONObject jsonObject, final H5BridgeContext context) {
        LogUtils.debug(TAG + "[DOWN]", "onReceivedMessage, actionType=" + action + ", data=" + jsonObject);
        // A missing action, or a player not yet created, returns without sending any bridge
        // result.
        if (TextUtils.isEmpty(action) ||
                playerView == null) {
            return;
        }

        try {
            switch (action) {
                case "play": {
                    // Playback starts from videoConfig.startPlayPos, which parseConfigJson never
                    // sets, so it keeps the value from the builder.
                    playerView.startPlay(videoConfig.startPlayPos);
                }
                break;
                case "pause": {
                    playerView.pausePlay();
                }
                break;

                case "resume": {
                    playerView.resumePlay();
                }
                break;

                case "mute": {
                    // mute without an "ison" key changes nothing but still reports success.
                    if (jsonObject != null && jsonObject.containsKey("ison")) {
                        boolean ison = JSONUtils.getBoolean(jsonObject, "ison", false);
                        playerView.setMute(ison);
                    }
                }
                break;

                case "stop": {
                    playerView.stopPlay();
                }
                break;

                case "requestFullScreen": {
                    int direction = 0;
                    if (jsonObject != null && jsonObject.containsKey("direction")) {
                        // The direction is read as a float and truncated toward zero, e.g. -90.0
                        // gives -90. A missing key leaves it at 0.
                        direction = (int) JSONUtils.getFloat(jsonObject, "direction", 0.01f);
                    }
                    playerView.enterFullScreen(direction);
                }

                break;

                case "exitFullScreen": {
                    playerView.exitFullScreen();
                }
                break;

                default:
                    break;
            }
            notifySuccess(context);
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
            if (context != null) {
                JSONObject result = new JSONObject();
                result.put("success", Boolean.FALSE);
                context.sendBridgeResult(result);
            }
        }
    }

    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext context) {
        LogUtils.debug(TAG + "[DOWN]", "onReceivedRender, jsonObject=" + jsonObject);
        if (playerView == null) {
            LogUtils.warn(TAG + "[DOWN]", "onReceivedRender, playerView is null!");
            return;
        }

        // appId and appVersion come from the hosting page's params and stay empty when no page is
        // attached.
        String appId = "";
        String appVersion = "";
        if (mH5Page != null && mH5Page.get() != null) {
            appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
            appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
        }

        LogUtils.debug(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);
        playerView.setAppId(appId, appVersion);

        // Render data re-runs parseConfigJson, so it overrides config parsed in getView, and the
        // player receives both configs afterwards.
        parseConfigJson(jsonObject);

        boolean autoplay = JSONUtils.getBoolean(jsonObject, "autoplay", false);
        playerView.setPlayerConfig(videoConfig, uiConfig, autoplay);

        // Without a "direction" key, -100 is passed on to the player.
        int direction = JSONUtils.getInt(jsonObject, "direction", -100);
        playerView.setFullScreenDirection(direction);

        notifySuccess(context);
    }

    @Override
    public void onWebViewPause() {
        super.onWebViewPause();
        // An already paused player is left alone and not flagged.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onWebViewResume() {
        super.onWebViewResume();
        // Play resumes only if onWebViewPause paused it, so a pause of the page stays.
        if (mPausedBySystem) {
            mPausedBySystem = false;
            if (playerView != null) {
                playerView.resumePlay();
            }
        }
    }
}
