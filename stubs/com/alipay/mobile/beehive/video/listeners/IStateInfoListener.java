// Stand-in for the beehive video SDK's IStateInfoListener: what a player core tells the view.
package com.alipay.mobile.beehive.video.listeners;

import android.os.Bundle;

/**
 * Declares callbacks only, with no default bodies; onInfo is the one that returns a value.
 */
public interface IStateInfoListener {
    void onVideoFileSizeChanged(long size);

    void onInited();

    void onPrepared(Bundle bundle);

    void onProgressUpdate(long position, long secondaryProgress);

    void onSeekStart(long position);

    void onSeekComplete(Bundle bundle);

    void onCompletion(Bundle bundle);

    void onPaused();

    void onStopped();

    void onPlaying();

    void onBufferingStart();

    void onBufferingUpdate(int progress, Bundle bundle);

    void onBufferingComplete(Bundle bundle);

    boolean onInfo(int infoCode, String tag, Bundle bundle);

    void onRealVideoStart();

    void onReleased();

    void onVideoSizeChanged(int width, int height, Bundle bundle);

    void onError(int errorCode, String tag, Bundle bundle, boolean isUpsError);
}
