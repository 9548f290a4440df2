/*
 * Wraps an MFVodPlayerView and turns play, pause, seek and configuration requests into calls on
 * that view, while registering itself as the view's listener so player callbacks come back through
 * it. Most callbacks are forwarded to the mPlayerListener inherited from BasePlayerProxy. onInfo
 * also decodes numeric native messages to track buffering, position and duration, to fill the
 * VideoReportEvent and to post bus events. A changed configuration makes the next startPlay
 * restart the view instead of resuming it. Time spent paused is accumulated between pausePlay and
 * resumePlay and handed to the report when the first frame is received.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.LogHelper;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.MFBasePlayerView;
import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.youku.playerservice.data.SdkVideoInfo;

public class MFVodPlayerController extends BasePlayerProxy implements
        MFBasePlayerView.OnCompletionListener,
        MFBasePlayerView.OnPlayErrorListener,
        MFBasePlayerView.OnInfoListener,
        MFBasePlayerView.OnProgressUpdateListener,
        MFBasePlayerView.OnPreparedListener,
        MFBasePlayerView.OnVideoSizeChangedListener,
        MFVodPlayerView.OnUpsInfoListener,
        MFVodPlayerView.OnVideoFileSizeChangedListener,
        MFVodPlayerView.OnSeekCompleteListener
{
    /**
     * The hashCode suffix lets log lines from several controllers alive at once be told apart.
     */
    private final String TAG = "[MFlowJ]MFVodPlayerController[" + hashCode() +"]";

    public MFVodPlayerView mVideoView;

    /** 参数是否已经更改  */
    private boolean mConfigChanged;
    /**
     * Set to 10 when buffering starts and to 11 when it ends; volatile so a write from one
     * callback thread is visible to a read on another.
     */
    private volatile int mMinorState;          // 用于在内部管理缓冲状态
    /**
     * Updated only by progress messages in onInfo, not by seekTo, so getCurrentPosition returns
     * the last position the player reported.
     */
    private long mCurrentTimeInMs;
    /**
     * Taken from the video info message; the audio info message fills it only while it is still 0
     * or negative.
     */
    private long mDuration;
    /**
     * Comes from arg2 of the video info message and is handed to the listener in onPrepared under
     * "start_time".
     */
    private long mStreamStartTime;
    /**
     * Total wall-clock milliseconds spent paused; passed to recordFirstPlay when the first frame
     * arrives, and reset then and on stopPlay.
     */
    private long mPausedDuration = 0;
    /**
     * Wall-clock time of the pending pause, or 0 when no pause is being timed.
     */
    private long mPausedSystemTime = 0;
    /**
     * Lets the config-changed path of startPlay stop the view only if it was started before.
     */
    private boolean mHasStarted = false;

    /**
     * The view must not be null, since most methods call it without a check.
     */
    public MFVodPlayerController(MFVodPlayerView videoView) {
        super();
        this.mVideoView = videoView;
    }

    @Override
    public void setAppId(String keyTool, String appKey) {
        super.setAppId(keyTool, appKey);
        // Only keyTool reaches the view; appKey is kept by the base class alone.
        mVideoView.setAppId(keyTool);
    }

    @Override
    public void setVideoConfigure(VideoConfig videoConfig) {
        LogUtils.debug(TAG, "setVideoConfigure, configure=" + videoConfig);
        if (mConfigure != null && mConfigure.equals(videoConfig)) {
            LogUtils.warn(TAG, "setVideoConfigure, equals old config, do nothing!");
            return;
        }
        mConfigure = videoConfig;
        mConfigChanged = true;
        mVideoView.setConfigure(videoConfig);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnProgressUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setUpsListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setOnVideoFileSizeChangedListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        // A false value does not turn local storage off; it only skips the forced enable.
        if (mConfigure.forceOpenLocalStorage){
            mVideoView.forceEnableLocalStorage();
        }
        if(!TextUtils.isEmpty(mConfigure.referUrl)){
            mVideoView.setReferer(mConfigure.referUrl);
        }
        // keepScreenOn is a View property, so it is set on the UI thread, and the view is checked
        // again when the task runs.
        RunnableUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.setKeepScreenOn(videoConfig.keepScreenOn);
                }
            }
        });
        super.setVideoConfigure(videoConfig);
    }

    public void setFullScreen(boolean isFullscreen) {
        mVideoView.setFullScreen(isFullscreen);
    }

    @Override
    public void setPlayRate(float rate) {
        // Clamps the rate to 0.5–2: 0.25 becomes 0.5, 3 becomes 2, and 1.25 passes unchanged.
        if (rate < 0.5f) {
            rate = 0.5f;
        } else if(rate > 2f) {
            rate = 2f;
        }
        LogUtils.debug(TAG, "setPlayRate, rate=" + rate);
        mVideoView.setPlaySpeed(rate);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so this method cannot clear a touch listener already set.
        if(listener != null) {
            mVideoView.setOnTouchListener(listener);
        }
    }

    @Override
    public void setMute(boolean mute) {
        LogHelper.logBoolean("setMute, isMute=", TAG, mute);
        this.mIsMute = mute;
        mVideoView.setMute(mute);
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentTimeInMs;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public Point getViewDimension() {
        // The size of the view as laid out, not of the video frames; both are 0 before layout.
        int width = mVideoView.getWidth();
        int height = mVideoView.getHeight();
        return new Point(width, height);
    }

    @Override
    public double getVideoFps() {
        return mVideoView.getVideoFrameRate();
    }

    @Override
    public double getAvgVideoBps() {
        return mVideoView.getAvgVideoBitrate();
    }

    @Override
    public void seekTo(long position) {
        super.seekTo(position);
        mVideoView.seekTo(position);
    }

    @Override
    public void startPlay(int startPosition) {
        LogUtils.debug(TAG, "startPlay from " + startPosition + " ms");
        if (mConfigChanged) {
            LogUtils.debug(TAG, "startPlay, configure changed, stop first!");
            mConfigChanged = false;
            if (mHasStarted) {
                mVideoView.stop();
            }
            LogUtils.debug(TAG, "startPlay, stop finished, call start");
            mVideoView.startPlay(startPosition);
            if (mReportEvent != null) {
                mReportEvent.recordStartPlay();
            }
            mHasStarted = true;
        } else {
            if (isPlaying()) {
                LogUtils.debug(TAG, "startPlay， isPlaying, do nothing!");
                return;
            }
            if (isPaused()) {
                LogUtils.debug(TAG, "startPlay, call resume");
                mVideoView.resume();
            } else {
                LogUtils.debug(TAG, "startPlay, call start");
                mVideoView.startPlay(startPosition);
                if (mReportEvent != null) {
                    mReportEvent.recordStartPlay();
                }
            }
        }
        super.startPlay();
    }

    @Override
    public void startPlay() {
        // Starts from position 0, or resumes when paused and unchanged.
        startPlay(0);
    }

    @Override
    public void pausePlay() {
        LogUtils.debug(TAG, "pausePlay");
        // A repeated pause returns before the timestamp is reset, so the timed pause keeps its
        // first start time.
        if (isPaused()) {
            return;
        }
        mVideoView.pause();
        // Example: pause at t=1000 and resume at t=4000 add 3000 ms to mPausedDuration.
        mPausedSystemTime = System.currentTimeMillis();
        super.pausePlay();
    }

    @Override
    public void resumePlay() {
        LogUtils.debug(TAG, "resumePlay");
        if (isPlaying()) {
            return;
        }
        mVideoView.resume();
        // Only pauses made through pausePlay are counted; otherwise mPausedSystemTime is 0 and
        // nothing is added.
        if (mPausedSystemTime > 0) {
            mPausedDuration += (System.currentTimeMillis() - mPausedSystemTime);
            mPausedSystemTime = 0;
        }
        super.resumePlay();
    }

    @Override
    public void stopPlay(boolean stopWhenCompleted) {
        LogUtils.debug(TAG, "stopPlay");
        mVideoView.stop();
        // Clearing the pause counters keeps one session's paused time out of the next session's
        // first-frame report.
        mPausedSystemTime = 0;
        mPausedDuration = 0;
        super.stopPlay(stopWhenCompleted);
    }

    @Override
    public void releasePlayer() {
        LogUtils.debug(TAG, "releasePlayer");
        mVideoView.release();
        super.releasePlayer();
    }

    @Override
    public void setReportEvent(VideoReportEvent eventReport) {
        super.setReportEvent(eventReport);
        // The same report object is shared by the base class and the view, so both write into one
        // record.
        mVideoView.setReportEvent(eventReport);
    }


    @Override
    public void onPrepared(Bundle bundle) {
        LogUtils.info(TAG, "onPrepared, var1=" + bundle);
        if (mPlayerListener != null) {
            if (bundle != null) {
                // If no video info message has arrived yet, both values are still 0.
                bundle.putLong("duration", mDuration);
                bundle.putLong("start_time", mStreamStartTime);
            }
            mPlayerListener.onPrepared(bundle);

            if(bundle != null){
                int videoWidth = bundle.getInt("videoWidth",0);
                int videoHeight = bundle.getInt("videoHeight",0);
                mPlayerListener.onVideoSizeChanged(videoWidth,videoHeight,bundle);
            }
        }
    }

    @Override
    public void onProgressUpdate(long position, long duration) {
        if (mPlayerListener != null) {
            mPlayerListener.onProgressUpdate(position, duration);
        }
    }

    @Override
    public void onCompletion(Bundle bundle) {
        LogUtils.info(TAG, "onCompletion");
        if (mPlayerListener != null) {
            mPlayerListener.onCompletion(bundle);
        }
    }

    @Override
    public void onError(int what, String msg, Bundle extras, boolean isAbort) {
        LogUtils.warn(TAG, "onError, code=" + what + ", msg=" + msg + ", isUpsError=" + isAbort);
        // State is updated before the listener is told, so the listener already sees the error
        // state.
        setState(-1);
        if (mPlayerListener != null) {
            mPlayerListener.onError(what, msg, extras, isAbort);
        }
    }

    @Override
    public boolean onInfo(int what, int arg1, int arg2,Bundle bundle) {
        switch (what) {
            case 3:
                LogUtils.info(TAG, "onInfo, NATIVE_MSG_BUFFERING_START");
                // The value 10 is checked again when the first frame is rendered.
                mMinorState = 10;
                if (mPlayerListener != null) {
                    mPlayerListener.onBufferingStart();
                }
                break;
            case 4:
                LogUtils.info(TAG, "onInfo, NATIVE_MSG_BUFFERING_END");
                mMinorState = 11;
                if (mPlayerListener != null) {
                    mPlayerListener.onBufferingComplete(bundle);
                }
                break;
            case 5:
                LogUtils.debug(TAG, "onInfo, NATIVE_MSG_PROGRESS_UPDATE, arg1=" + arg1 + ", arg2=" + arg2);
                // arg1 is cached as the position, and arg2 is passed to the listener as the
                // duration.
                mCurrentTimeInMs = arg1;
                if (mPlayerListener != null) {
                    mPlayerListener.onProgressUpdate(mCurrentTimeInMs, arg2);
                }
                break;
            case 2:
                LogUtils.info(TAG, "onInfo, NATIVE_MSG_EOF");
                // Both branches set the same state. The inherited mStopWhenCompleted only decides
                // whether the listener hears onStopped or onPaused.
                if (mStopWhenCompleted) {
                    setState(4);
                    if (this.mPlayerListener != null) {
                        mPlayerListener.onStopped();
                    }
                } else {
                    setState(4);
                    if (mPlayerListener != null) {
                        mPlayerListener.onPaused();
                    }
                }
                // end of stream also reports a seek completion
            case 113:
                LogUtils.info(TAG, "onInfo, MF_MSG_SEEK_END");
                this.onSeekComplete(bundle);
                break;
            case 9:
                LogUtils.info(TAG, "onInfo, NATIVE_MSG_FIRST_FRAME_RENDERED"
                        + ", mPausedDuration=" + mPausedDuration + ",bundle=" + bundle);
                if (mReportEvent != null) {
                    // The stat string is stored as the first-play cost details, and a "wz265"
                    // marker in it sets the decoder name.
                    String statInfo = bundle.getString("statInfo");
                    mReportEvent.firstPlayCostDetails = statInfo;
                    if(!TextUtils.isEmpty(statInfo) && statInfo.contains("wz265")){
                        mReportEvent.decoder_name = "wz265";
                    }
                }
                //第一帧渲染的时候，如果是缓冲状态，则发送onBufferingComplete然后更新状态为播放中
                if(mMinorState == 10){
                    LogUtils.info(TAG, "onInfo, NATIVE_MSG_FIRST_FRAME_RENDERED, so send onBufferingComplete by myself");
                    mMinorState = 11;
                    // This completion carries a null bundle, unlike the one from the buffering-end
                    // message.
                    if (mPlayerListener != null) {
                        mPlayerListener.onBufferingComplete(null);
                    }
                }

                if (mPlayerListener != null) {
                    mPlayerListener.onRealVideoStart();
                }
                // The bus post runs on the UI thread, and mEventBus is read when the task runs,
                // not when it is queued.
                RunnableUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEventBus != null) {
                            PlayerEvent event =
                                    new PlayerEvent("beebus://playerinfo/real_video_start");
                            mEventBus.postEvent(event);
                        }
                    }
                });
                break;

            case 102:// video info
                LogUtils.debug(TAG, "onInfo, NATIVE_MSG_VIDEO_INFO, arg1=" + arg1 + ", arg2=" + arg2);
                // Each video info message overwrites the duration, unlike audio info, which only
                // fills a missing one.
                mDuration = arg1;
                mStreamStartTime = arg2;
                if (bundle != null) {
                    if (bundle.containsKey("extra") && mReportEvent != null) {
                        try {
                            String videoInfo = bundle.getString("extra");
                            if (!TextUtils.isEmpty(videoInfo)) {
                                // "avc" is tested first, so a string containing both markers is
                                // reported as h264. Any exception is swallowed and the codec
                                // fields stay as they were.
                                if (videoInfo.contains("avc")) {
                                    mReportEvent.videoCodec = "h264";
                                    mReportEvent.decoder_name = "h264";
                                } else if (videoInfo.contains("hevc")) {
                                    mReportEvent.videoCodec = "h265";
                                    mReportEvent.decoder_name = "h265";
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
                break;
            case 103: //声音的长度信息
                LogUtils.debug(TAG, "onInfo, NATIVE_MSG_AUDIO_INFO, arg1=" + arg1 + ", arg2=" + arg2);
                // Example: if video info gave 0, an audio arg1 of 60000 becomes the duration; if
                // video info gave 58000, it is kept.
                if (mDuration <= 0) {
                    mDuration = arg1;
                }
                break;
            case 117:
                LogUtils.info(TAG, "onInfo, MF_MSG_SEI_FRAME_DATA");
                if(mPlayerListener != null && bundle != null && bundle.containsKey("seiInfo")){
                    String seiInfo = bundle.getString("seiInfo");
                    // The SEI text is forwarded with its pts from arg1, and only when the bundle
                    // holds "seiInfo".
                    Bundle seiBundle = new Bundle();
                    seiBundle.putInt("pts",arg1);
                    mPlayerListener.onInfo(8004, seiInfo, seiBundle);
                }

                break;
            case 129:
                if (mReportEvent != null) {
                    LogUtils.info(TAG, "onInfo, MF_MSG_FIRST_FRAME_RECEIVED, arg1=" + arg1
                            +", arg2=" + arg2+ ", bundle=" +bundle);
                    // The paused time so far is charged once to the first-play record and then
                    // cleared. Example: 3000 ms paused before the first frame gives
                    // recordFirstPlay(3000). With no report set, the counter is left alone and
                    // keeps growing.
                    mReportEvent.recordFirstPlay(mPausedDuration);
                    mPausedDuration = 0;
                    }
                break;
        }
        return false;
    }


    @Override
    public void onUpsFinished(boolean isSuccessful, SdkVideoInfo sdkVideoInfo) {
        LogUtils.debug(TAG, "onUpsFinished, success=" + isSuccessful + ", info=" + sdkVideoInfo);
        if(isSuccessful && mReportEvent != null){
            mReportEvent.recordUpsSuccess();
        }
        if (null != mEventBus) {
            PlayerEvent evt = new PlayerEvent("beebus://playerinfo/get_video_info_success");
            evt.data = sdkVideoInfo;
            mEventBus.postEvent(evt);
        }
    }

    @Override
    public void onVideoFileSizeChanged(long fileSize) {
        LogHelper.logLong(fileSize, "onVideoFileSizeChanged, fileSize=", TAG);
        if(mPlayerListener != null){
            mPlayerListener.onVideoFileSizeChanged(fileSize);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
        LogUtils.debug(TAG, "onVideoSizeChanged, " + width + "x" + height);
        if (mPlayerListener != null) {
            mPlayerListener.onVideoSizeChanged(width, height, bundle);
        }
    }

    @Override
    public void onSeekComplete(Bundle bundle) {
        LogUtils.debug(TAG, "onSeekComplete, var1=" + bundle);
        if(mPlayerListener != null){
            mPlayerListener.onSeekComplete(bundle);
        }
    }
    @Override
    public void setEventBus(BeeEventBus bus) {
        super.setEventBus(bus);
        if(mVideoView != null){
            mVideoView.setEventBus(bus);
        }
    }
}
