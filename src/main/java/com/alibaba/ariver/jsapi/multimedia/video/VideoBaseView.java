package com.alibaba.ariver.jsapi.multimedia.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The view of a "video" element, which a concrete video embed view creates: it plays what the
 * page's render data and messages ask for and answers each on its callback.
 */
public abstract class VideoBaseView extends FrameLayout {
    public VideoBaseView(Context context) {
        super(context);
    }

    public abstract void setConfig(Map<String, String> params);

    public abstract void renderView(JSONObject params, BridgeCallback callback);

    public abstract void startPlay(JSONObject params, BridgeCallback callback);

    public abstract void stopPlay(BridgeCallback callback);

    public abstract void pausePlay(BridgeCallback callback);

    public abstract void seekTo(JSONObject params, BridgeCallback callback);

    public abstract void sendDanmu(JSONObject params, BridgeCallback callback);

    public abstract void setPlayRate(JSONObject params, BridgeCallback callback);

    public abstract void enterFullScreen(JSONObject params, BridgeCallback callback);

    public abstract void exitFullScreen(BridgeCallback callback);

    public abstract void setMute(JSONObject params, BridgeCallback callback);

    public abstract void sendMessage(String action, JSONObject params, BridgeCallback callback);
}
