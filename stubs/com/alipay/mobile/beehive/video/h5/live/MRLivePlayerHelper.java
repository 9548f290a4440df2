// Stand-in for the beehive SDK's MRLivePlayerHelper: the mini-program live players by key.
package com.alipay.mobile.beehive.video.h5.live;

import com.alipay.mobile.beehive.video.h5.MRBeeLivePlayerView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MRLivePlayerHelper {
    private static final Map<String, MRBeeLivePlayerView> LIVE_VIEWS = new ConcurrentHashMap<>();

    public static void saveCacheLiveView(String key, MRBeeLivePlayerView view) {
        LIVE_VIEWS.put(key, view);
    }
}
