package com.alibaba.ariver.jsapi.multimedia.camera;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The view of a "camera" element, which a concrete camera embed view creates: it films, takes
 * photos and records as the page's render data and messages ask, answering each on its callback.
 */
public abstract class CameraBaseView extends FrameLayout {
    public CameraBaseView(Context context) {
        super(context);
    }

    public abstract void setConfig(Map<String, String> params);

    public abstract void renderCameraView(JSONObject params, BridgeCallback callback);

    public abstract void takePhoto(JSONObject params, BridgeCallback callback);

    public abstract void startRecord(JSONObject params, BridgeCallback callback);

    public abstract void stopRecord(BridgeCallback callback);

    public abstract void checkHasHeadSet(BridgeCallback callback);

    public abstract void sendMessage(String action, JSONObject params, BridgeCallback callback);
}
