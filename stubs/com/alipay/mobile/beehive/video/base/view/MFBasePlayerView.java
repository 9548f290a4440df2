// Stand-in for the beehive video SDK's MFBasePlayerView: the base of a MediaFlow player view. It
// holds the player's listeners and its video surface (a TextureView in a container that keeps
// the video's aspect, or fills the view in full screen or center-crop), and hands the surface to
// the core (onPlayerSurfaceSet) when the system has made it.
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

/**
 * Builds its views in the constructor: a FrameLayout parent holding the ViewContainer, both
 * filling this view. setConfigure sets center-crop on the container first, then calls the
 * subclass's initPlayer. The container adds its TextureView only once, and passes a new Surface to
 * onPlayerSurfaceSet whenever the texture appears or changes size.
 */
public abstract class MFBasePlayerView extends FrameLayout {
    protected Context mContext;
    protected boolean mEnableAudioTrack;
    protected VideoReportEvent mReportEvent;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected String mUuid;
    protected OnPreparedListener mPreparedListener;
    protected OnCompletionListener mCompletionListener;
    protected OnPlayErrorListener mPlayErrorListener;
    protected OnInfoListener mInfoListener;
    protected OnProgressUpdateListener mProgressUpdateListener;
    protected OnVideoSizeChangedListener mVideoSizeChangedListener;
    protected EventBusManager.Subscriber mEventBusSubscriber;
    protected ViewContainer viewContainer;
    protected FrameLayout viewContainerParent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnPreparedListener {
        void onPrepared(Bundle bundle);
    }

    public interface OnCompletionListener {
        void onCompletion(Bundle bundle);
    }

    public interface OnPlayErrorListener {
        void onError(int what, String msg, Bundle extras, boolean isAbort);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int arg1, int arg2, Bundle bundle);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long position, long duration);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, Bundle bundle);
    }

    /** The video's surface: a TextureView sized to the video within the view. */
    public static class ViewContainer extends FrameLayout {
        private TextureView textureView;
        private boolean fullScreen;
        private boolean centerCrop;
        private int videoWidth;
        private int videoHeight;

        public ViewContainer(Context context) {
            super(context);
        }

        public void createTextureView(final MFBasePlayerView player) {
            if (textureView != null) {
                return;
            }
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    player.onPlayerSurfaceSet(new Surface(texture), width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                    player.onPlayerSurfaceSet(new Surface(texture), width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            addView(textureView, layout());
        }

        public void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            relayout();
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            relayout();
        }

        void setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            relayout();
        }

        public void release() {
            removeAllViews();
            textureView = null;
        }

        private void relayout() {
            if (textureView != null) {
                textureView.setLayoutParams(layout());
            }
        }

        private LayoutParams layout() {
            int w = getWidth();
            int h = getHeight();
            // Fills the parent in full screen or center-crop, and also while the video size or the
            // container's size is still unknown.
            if (fullScreen || centerCrop || videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            }
            // Letterboxes the video. For a 1080x1920 view and a 1920x1080 video, 1080*1080 is not
            // greater than 1920*1920, so the width stays 1080 and the height becomes
            // 1080*1080/1920 = 607. The long casts keep this comparison from overflowing.
            if ((long) w * videoHeight > (long) h * videoWidth) {
                return new LayoutParams(h * videoWidth / videoHeight, h, Gravity.CENTER);
            }
            return new LayoutParams(w, w * videoHeight / videoWidth, Gravity.CENTER);
        }
    }

    public MFBasePlayerView(Context context) {
        this(context, null);
    }

    public MFBasePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MFBasePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflateViewContainer(context);
    }

    protected void inflateViewContainer(Context context) {
        viewContainerParent = new FrameLayout(context);
        viewContainer = new ViewContainer(context);
        viewContainerParent.addView(viewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(viewContainerParent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initViewContainer(VideoConfig config) {
        if (config != null) {
            viewContainer.setCenterCrop(config.needCenterCrop);
        }
    }

    public void runOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void setConfigure(VideoConfig config) {
        initViewContainer(config);
        initPlayer(config);
    }

    public void setReportEvent(VideoReportEvent reportEvent) {
        mReportEvent = reportEvent;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnPlayErrorListener listener) {
        mPlayErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public abstract String getCoreName();

    public abstract void initPlayer(VideoConfig config);

    public abstract void seekTo(long time);

    public abstract void startPlay(int startPosition);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void release();

    public abstract long getAvgVideoBitrate();

    public abstract long getCurrentPosition();

    public abstract double getVideoFrameRate();

    public abstract void setPlaySpeed(float speed);

    public abstract void setMute(boolean mute);

    public abstract void onPlayerSurfaceSet(Surface surface, int width, int height);

    public abstract boolean isCloseScreenCheck();
}
