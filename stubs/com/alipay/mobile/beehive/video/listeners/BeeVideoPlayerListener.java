// Stand-in for the beehive video SDK's BeeVideoPlayerListener: what a BeeVideoPlayerView tells
// its user.
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

/**
 * Declares callbacks only, with no default bodies, so an implementer must write every one.
 */
public interface BeeVideoPlayerListener {
    void playerStateChanged(int action, int value);

    void onViewClicked(Point point, Point videoPoint);

    void onProgressUpdate(long position, long playDuration, long duration);

    void playerToolbarAction(String action, Object value);

    void onFirstFrameRendered();

    void playerPrepared(Bundle bundle);

    void playerSeekComplete(boolean success);

    void playerSeeking();

    void playerPlayCompletion();

    void playerPaused();

    void playerStopped();

    void playerPlaying();

    void playerBuffering();

    void playerBufferingEnd();

    void onPlayerInfo(int code, String tag, Bundle bundle);

    void onVideoSizeChanged(int width, int height, Bundle bundle);

    void playerError(int code, String tag, Bundle bundle);
}
