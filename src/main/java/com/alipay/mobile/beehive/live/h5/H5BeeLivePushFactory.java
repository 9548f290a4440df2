package com.alipay.mobile.beehive.live.h5;

import android.content.Context;

import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;

import java.util.HashMap;
import java.util.Map;

/**
 * The live pushers of the H5 pages, one a key (the embed view's id and the element's id): a key
 * seen again gets its pusher back; a removed one is released.
 */
public class H5BeeLivePushFactory {
    private static final String TAG = "H5BeeLivePushFactory";
    private static final H5BeeLivePushFactory INSTANCE = new H5BeeLivePushFactory();
    private final Map<String, BeeLivePushView> pushViews = new HashMap<>();

    public static H5BeeLivePushFactory getInstance() {
        return INSTANCE;
    }

    public synchronized BeeLivePushView getPushView(Context context, String key) {
        BeeLivePushView view = pushViews.get(key);
        if (view == null) {
            LogUtils.logDebug(TAG, "getPushView, new pusher for key=" + key);
            view = new BeeLivePushView(context);
            pushViews.put(key, view);
        }
        return view;
    }

    public synchronized void removePushView(String key) {
        BeeLivePushView view = pushViews.remove(key);
        LogUtils.logDebug(TAG, "removePushView, key=" + key + ", found=" + (view != null));
        if (view != null) {
            view.release();
        }
    }
}
