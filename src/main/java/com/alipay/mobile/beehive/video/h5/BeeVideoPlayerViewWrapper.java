/*
 * Hosts the player of one embed element and forwards its callbacks to the page. Live mode and the
 * app id are cached, so a player created later by setPlayerConfig still gets them. A change of
 * core type tears the old player down, bringing it out of full screen first, and builds a new one.
 * Full screen moves the one player view between this layout and the Activity's content view, and
 * only works when the context is an Activity. Core callbacks become H5Events: state changes go out
 * as event 0 with a code, while progress, toolbar actions, clicks and errors use their own event
 * numbers.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

/**
 * The player of one embed element: a BeeVideoPlayerView (the MediaFlow core, type 5, or the
 * Youku core, type 3) made on the first config, whose callbacks go to the embed view as H5Events.
 * Full screen moves the player over the Activity's content and turns the screen to the
 * direction asked (90 landscape, -90 reverse landscape, 0 portrait).
 */
public class BeeVideoPlayerViewWrapper extends FrameLayout implements BeeVideoPlayerListener {
    private static final String TAG = "BeeVideoPlayerViewWrapper";
    /**
     * The id handed in at construction, returned by getKey.
     */
    private final String key;
    private final IEventListener listener;
    private BeeVideoPlayerView player;
    /**
     * 3 or 5 for the current player; 0 before the first one is made.
     */
    private int playerType;
    private boolean live;
    private String appId;
    private String appVersion;
    /**
     * 90 means landscape until the page asks for another direction.
     */
    private int fullScreenDirection = 90;
    private boolean fullScreen;

    public interface IEventListener {
        void onReceiveNativeEvent(H5Event event);
    }

    public BeeVideoPlayerViewWrapper(Context context, String key, IEventListener listener) {
        super(context);
        this.key = key;
        this.listener = listener;
    }

    /** The element's id in the page. */
    public String getKey() {
        return key;
    }

    public void setLive(boolean live) {
        this.live = live;
        // Also forwarded to an existing player; a later one picks it up when it is created.
        if (player != null) {
            player.setLive(live);
        }
    }

    public void setAppId(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
        if (player != null) {
            player.setAppId(appId, appVersion);
        }
    }

    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean autoPlay) {
        setPlayerConfig(videoConfig, uiConfig, autoPlay, false);
    }

    /** Youku's core when useYouku, else MediaFlow's; a new core type replaces the player. */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean autoPlay, boolean useYouku) {
        int type = useYouku ? 3 : 5;
        // First call with useYouku false: no player yet, so a type 5 player is made. A later call
        // with useYouku true: 3 differs from 5, so that player is replaced.
        if (player == null || type != playerType) {
            if (player != null) {
                // Full screen is left first so that the player is back in this layout before
                // removeView.
                exitFullScreen();
                player.release();
                removeView(player);
            }
            playerType = type;
            player = new BeeVideoPlayerView(getContext(), type);
            player.setBeeVideoPlayerListener(this);
            player.setLive(live);
            player.setAppId(appId, appVersion);
            addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Applied on every call, even when the player is reused.
        player.setPlayerConfig(videoConfig, uiConfig);
        // Mute follows the config on each call, overriding an earlier setMute.
        player.mute(videoConfig.isMuteWhenPlaying);
        if (autoPlay) {
            // With autoPlay, playback begins at the config's start position.
            player.play(videoConfig.startPlayPos);
        }
    }

    /** The direction of full screen when the page gives none (-100 keeps it). */
    public void setFullScreenDirection(int direction) {
        // -100 keeps the direction stored before.
        if (direction != -100) {
            fullScreenDirection = direction;
        }
    }

    public void startPlay(long position) {
        // Each control below does nothing until a player exists.
        if (player != null) {
            player.play(position);
        }
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlay() {
        if (player != null) {
            player.play();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seek(position);
        }
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.mute(mute);
        }
    }

    public void setPlayRate(float rate) {
        if (player != null) {
            player.setPlayRate(rate);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen(int direction) {
        // Stores the direction without the -100 check, so it also becomes the direction reported
        // with the full-screen toolbar event.
        fullScreenDirection = direction;
        switchFullScreen(true);
    }

    public void exitFullScreen() {
        switchFullScreen(false);
    }

    private void switchFullScreen(boolean on) {
        // Nothing happens with no player, when already in the asked mode, or when the context is
        // not an Activity; this makes repeated calls harmless.
        if (player == null || fullScreen == on || !(getContext() instanceof Activity)) {
            return;
        }
        fullScreen = on;
        Activity activity = (Activity) getContext();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) player.getParent()).removeView(player);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (on) {
            content.addView(player, params);
            // 0 maps to portrait, any negative value to reverse landscape, and any positive value
            // to landscape: -90 gives reverse landscape, and 90 or 180 gives landscape.
            activity.setRequestedOrientation(fullScreenDirection == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : fullScreenDirection < 0 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            addView(player, params);
            // Leaving full screen always returns to portrait, whatever orientation was in use
            // before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The player is told only after it has been moved to its new parent.
        player.switchFullScreen(on);
    }

    public void visChanged(int visibility) {
        setVisibility(visibility);
    }

    public Bitmap capture() {
        return player == null ? null : player.capture();
    }

    /** The player stops for good. */
    public void release() {
        // Full screen is left first so the Activity's orientation and content view are restored
        // before the player stops.
        exitFullScreen();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    private void state(int code, Object extra) {
        // State events are event 0, with the state as the code.
        send(new H5Event(0, code, null, extra));
    }

    private void send(H5Event event) {
        LogUtils.debug(TAG, "send, key=" + key + ", event=" + event);
        // With no listener, events are only logged.
        if (listener != null) {
            listener.onReceiveNativeEvent(event);
        }
    }

    /**
     * State numbers are not forwarded from here; the page learns each state from the specific
     * callbacks below.
     */
    @Override
    public void playerStateChanged(int action, int value) {
    }

    @Override
    public void onViewClicked(Point point, Point videoPoint) {
        // Event 5 carries the view point of the click.
        send(new H5Event(5, 0, null, point));
    }

    @Override
    public void onProgressUpdate(long position, long playDuration, long duration) {
        // Event 1 carries the position, the time played and the duration together.
        send(new H5Event(1, 0, null, new H5Event.TimeStruct(position, playDuration, duration)));
    }

    @Override
    public void playerToolbarAction(String action, Object value) {
        if (BeeVideoPlayerView.ACTION_TOOLBAR_FULLSCREEN.equals(action)) {
            // The desc is the stored direction as text, e.g. "90"; the value is passed through as
            // it came.
            send(new H5Event(2, 0, String.valueOf(fullScreenDirection), value));
        } else {
            // Other toolbar actions go out as event 3, with the action name as desc.
            send(new H5Event(3, 0, action, value));
        }
    }

    @Override
    public void onFirstFrameRendered() {
        // Code 6: the first frame has been drawn.
        state(6, null);
    }

    @Override
    public void playerPrepared(Bundle bundle) {
    }

    @Override
    public void playerSeekComplete(boolean success) {
    }

    @Override
    public void playerSeeking() {
    }

    @Override
    public void playerPlayCompletion() {
        // Code 5: playback completed.
        state(5, null);
    }

    @Override
    public void playerPaused() {
        state(2, null);
    }

    @Override
    public void playerStopped() {
        state(0, null);
    }

    @Override
    public void playerPlaying() {
        state(1, null);
    }

    @Override
    public void playerBuffering() {
        state(3, null);
    }

    @Override
    public void playerBufferingEnd() {
        state(4, null);
    }

    @Override
    public void onPlayerInfo(int code, String tag, Bundle bundle) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
        // The size goes to the page under the keys videoWidth and videoHeight.
        Bundle size = new Bundle();
        size.putInt("videoWidth", width);
        size.putInt("videoHeight", height);
        state(7, size);
    }

    @Override
    public void playerError(int code, String tag, Bundle bundle) {
        // Errors keep the core's own code and tag, and its Bundle is passed through unchanged.
        send(new H5Event(-1, code, tag, bundle));
    }
}
