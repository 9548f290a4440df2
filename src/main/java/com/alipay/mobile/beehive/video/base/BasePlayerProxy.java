/*
 * Drives a player core's play state through one path: startPlay, pausePlay, stopPlay and
 * releasePlayer each move the shared state through setState and then call the matching step on the
 * player listener. Because the state is set first, a listener that asks isPlaying or isPaused from
 * inside its callback already sees the new state. Subclasses supply the core's own position,
 * duration, size, rate and mute handling, and can call the base transition methods to keep the
 * state and callbacks in step. The player listener has to be set before setVideoConfigure, which
 * is the only place onInited is fired.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

/**
 * A player core as BeeVideoPlayerView drives it. The base keeps the play state (0 idle,
 * 1 playing, 2 paused, 3 stopped, 4 completed, -1 error), tells the state listener of each
 * change and the player listener of each step that a subclass's call made.
 */
public abstract class BasePlayerProxy {
    private static final String TAG = "BasePlayerProxy";
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_COMPLETED = 4;

    protected IStateInfoListener mPlayerListener;
    protected VideoReportEvent mReportEvent;
    protected BeeEventBus mEventBus;
    protected VideoConfig mConfigure;
    protected boolean mIsMute;
    protected boolean mStopWhenCompleted;
    /**
     * Volatile, so a state set on one thread is seen by the query methods on another; a new proxy
     * starts idle.
     */
    private volatile int mState = STATE_IDLE;
    private IStateChangedListener mStateChangedListener;
    private String mAppId;
    private String mAppVersion;

    public interface IStateChangedListener {
        /** action 0: the play state changed to value. */
        void onStateChanged(int action, int value);
    }

    /**
     * A repeated state is dropped here, so calling pausePlay twice reports 2 to the state-changed
     * listener once, while the player listener's onPaused still fires both times.
     */
    protected void setState(int state) {
        if (mState == state) {
            return;
        }
        LogUtils.debug(TAG, "setState, " + mState + " -> " + state);
        mState = state;
        if (mStateChangedListener != null) {
            // Action 0 is the only action this base sends.
            mStateChangedListener.onStateChanged(0, state);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isPaused() {
        // A completed video counts as paused: in state 4, isPaused is true and isPlaying is false.
        return mState == STATE_PAUSED || mState == STATE_COMPLETED;
    }

    public boolean isBuffering() {
        // The base never reports buffering.
        return false;
    }

    public boolean isInError() {
        return mState == STATE_ERROR;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public boolean isStopWhenCompleted() {
        return mStopWhenCompleted;
    }

    public void setStopStateWhenCompleted(boolean stop) {
        mStopWhenCompleted = stop;
    }

    public void setAppId(String appId, String appVersion) {
        mAppId = appId;
        mAppVersion = appVersion;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setVideoConfigure(VideoConfig config) {
        mConfigure = config;
        // onInited fires only if the player listener is already set at this moment.
        if (mPlayerListener != null) {
            mPlayerListener.onInited();
        }
    }

    public void setVideoPlayerListener(IStateInfoListener listener) {
        mPlayerListener = listener;
    }

    public void setStateChangedListener(IStateChangedListener listener) {
        mStateChangedListener = listener;
    }

    public void setEventBus(BeeEventBus bus) {
        mEventBus = bus;
    }

    public void setReportEvent(VideoReportEvent reportEvent) {
        mReportEvent = reportEvent;
    }

    public void startPlay() {
        // The state is set before onPlaying so that the listener reads isPlaying as true.
        setState(STATE_PLAYING);
        if (mPlayerListener != null) {
            mPlayerListener.onPlaying();
        }
    }

    public void startPlay(int startPosition) {
        // Runs the same steps as startPlay(), so the state becomes 1 and onPlaying fires.
        startPlay();
    }

    public void pausePlay() {
        setState(STATE_PAUSED);
        if (mPlayerListener != null) {
            mPlayerListener.onPaused();
        }
    }

    public void resumePlay() {
        // Resuming is the same transition as starting: state 1, then onPlaying.
        startPlay();
    }

    public void stopPlay(boolean stopWhenCompleted) {
        setState(STATE_STOPPED);
        if (mPlayerListener != null) {
            mPlayerListener.onStopped();
        }
    }

    public void releasePlayer() {
        // Going back to 0 leaves isPlaying, isPaused and isInError all false.
        setState(STATE_IDLE);
        if (mPlayerListener != null) {
            mPlayerListener.onReleased();
        }
    }

    public void seekTo(long position) {
        // Seeking leaves the state as it is and only reports the requested position through
        // onSeekStart.
        if (mPlayerListener != null) {
            mPlayerListener.onSeekStart(position);
        }
    }

    public abstract void setPlayRate(float rate);

    public abstract void setMute(boolean mute);

    public abstract void setOnTouchListener(View.OnTouchListener listener);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract Point getViewDimension();

    public abstract double getVideoFps();

    public abstract double getAvgVideoBps();

    /** The point of the video at a point of the view. */
    public Point getTouchPoint(int x, int y) {
        // In the base, a view point maps to the same video point, e.g. (120, 40) gives (120, 40).
        return new Point(x, y);
    }

    /** The frame shown now; null when the core can't give one. */
    public Bitmap capture() {
        return null;
    }

    public void loadVideoThumb(String posterPath) {
        LogUtils.debug(TAG, "loadVideoThumb, the core shows its first frame, path=" + posterPath);
    }

    public void setVideoRotation(int degree) {
        LogUtils.debug(TAG, "setVideoRotation, degree=" + degree);
    }

    /** A local file plays without the network. */
    public boolean isCurrentVideoCachedOrLocal() {
        // A null config or a null videoId counts as not local.
        String id = mConfigure == null ? null : mConfigure.videoId;
        return id != null && (id.startsWith("/") || id.startsWith("file://"));
    }
}
