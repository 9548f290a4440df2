// Stand-in for the beehive video SDK's IPlayerPlugin: a control over a player.
package com.alipay.mobile.beehive.video.plugin.base;

import android.graphics.Point;
import android.os.Bundle;

public interface IPlayerPlugin {
    void setMute(boolean mute);

    void setInitParams(Bundle params);

    void updateProgress(long position, long secondaryProgress, long duration, int type);

    interface IGestureListener {
        void onClicked(Point point);

        void onScrollStart(int type);

        void onScroll(int type, int direction, Point startPoint, Point stopPoint, float distanceX, float distanceY);

        void onScrollEnd();
    }
}
