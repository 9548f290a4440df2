// Stand-in for the beehive video SDK's Youku player view: it plays Youku vids, which the UPS
// server turns into a playlist, through the MediaFlow core as MFVodPlayerView does.
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;

import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;

public class YoukuVideoPlayView extends MFVodPlayerView {
    public YoukuVideoPlayView(Context context) {
        super(context);
    }
}
