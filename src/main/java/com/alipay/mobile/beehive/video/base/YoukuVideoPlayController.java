package com.alipay.mobile.beehive.video.base;

import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;

/**
 * Player type 3: the Youku view, which plays vids through the UPS server as the MediaFlow core
 * does.
 */
public class YoukuVideoPlayController extends MFVodPlayerController {
    public YoukuVideoPlayController(YoukuVideoPlayView videoView) {
        super(videoView);
    }
}
