package com.alipay.mobile.beehive.video.h5;

import android.content.Context;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The players of the embed video elements, one a key: a key seen again gets its player back, a
 * destroyed one is stopped and released. The back key leaves a player's full screen first.
 */
public class H5BeePlayerFactory {
    private static final String TAG = "H5BeePlayerFactory";
    private static final H5BeePlayerFactory INSTANCE = new H5BeePlayerFactory();
    private final Map<String, BeeVideoPlayerViewWrapper> players = new LinkedHashMap<>();

    public static H5BeePlayerFactory getInstance() {
        return INSTANCE;
    }

    public synchronized BeeVideoPlayerViewWrapper createView(Context context, String key, String id,
                                                             BeeVideoPlayerViewWrapper.IEventListener listener) {
        BeeVideoPlayerViewWrapper player = players.get(key);
        if (player == null) {
            LogUtils.debug(TAG, "createView, key=" + key + ", id=" + id);
            player = new BeeVideoPlayerViewWrapper(context, id, listener);
            players.put(key, player);
        }
        return player;
    }

    public synchronized void destroyView(String key) {
        BeeVideoPlayerViewWrapper player = players.remove(key);
        LogUtils.debug(TAG, "destroyView, key=" + key + ", found=" + (player != null));
        if (player != null) {
            player.release();
        }
    }

    /** True when a player was in full screen: it leaves it, and the key goes no further. */
    public synchronized boolean handleBackPressed() {
        for (BeeVideoPlayerViewWrapper player : players.values()) {
            if (player.isFullScreen()) {
                player.exitFullScreen();
                return true;
            }
        }
        return false;
    }
}
