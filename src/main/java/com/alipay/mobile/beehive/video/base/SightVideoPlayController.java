package com.alipay.mobile.beehive.video.base;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;

/**
 * Player types 0 and 1: the mPaaS multimedia short-video view, driven as a MediaFlow core.
 */
public class SightVideoPlayController extends MFVodPlayerController {
    public SightVideoPlayController(SightVideoPlayView videoView) {
        super(videoView);
    }
}
