// Stand-in for the beehive video SDK's VideoPlayerCreator: a host's own player core for a type.
package com.alipay.mobile.beehive.video.creator;

import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.BasePlayerProxy;

public interface VideoPlayerCreator {
    BasePlayerProxy createVideoController(int playerType, FrameLayout container);
}
