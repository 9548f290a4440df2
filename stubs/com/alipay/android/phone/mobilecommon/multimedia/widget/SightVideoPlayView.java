// Stand-in for mPaaS multimedia's short-video view (SightVideoPlayView): it plays the video
// through the MediaFlow core as MFVodPlayerView does.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;

public class SightVideoPlayView extends MFVodPlayerView {
    public SightVideoPlayView(Context context, VideoPlayParams params) {
        super(context);
    }
}
