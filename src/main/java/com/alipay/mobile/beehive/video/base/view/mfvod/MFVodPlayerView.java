/*
 * Wraps an MFVodPlayer in a view: configures it from a VideoConfig, forwards its callbacks to the
 * base-class listeners (mostly on the UI thread), and recovers from some playback errors by
 * rebuilding the player. initPlayer must run before startPlay, because startInternal reads
 * mConfig. startPlay asks the container for a texture view, and the surface arrives later through
 * onPlayerSurfaceSet. When playback starts, the player calls mUrlPreProcessor, which turns the
 * video id into a playable URL through MFUpsTools and blocks that thread until the answer comes
 * back. release sets hasReleased, which stops every later reset.
 */
package com.alipay.mobile.beehive.video.base.view.mfvod;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mediaflow.MFVodPlayer;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.ErrorEventLogUtil;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.base.DefinitionUtils;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.view.MFBasePlayerView;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.youku.playerservice.data.SdkVideoInfo;

public class MFVodPlayerView extends MFBasePlayerView {

    /**
     * The hash code is part of the tag so that log lines from several instances can be told apart.
     */
    private final String TAG = "[MFlowJ]MFBasePlayerView-Vod[" + hashCode() + "]";

    /**
     * Returned by getCoreName and passed as the core key to every HWDecUtils check and to the
     * error log.
     */
    public static final String CORE_NAME = "mfvodplayer";

    /**
     * Set by initPlayer and read by startInternal, resetAndPlay, the error listener and the URL
     * pre-processor; startInternal dereferences it without a null check.
     */
    private VideoConfig mConfig;
    private OnUpsInfoListener mUpsListener;
    /**
     * mDefinition, mCCode and mStartPosInMs are filled in by startInternal and later read by
     * processUrl to build the UPS request.
     */
    private int mDefinition;
    private String mCCode;
    private MFVodPlayer mPlayer;
    private long mStartPosInMs;
    private OnVideoFileSizeChangedListener mVideoFileSizeChangedListener;
    private String mWaterMarkUrlForTab3 = "";
    /**
     * Computed in initPlayer, possibly overridden by extraInfo and cleared by resetAndPlay; the
     * error listener only falls back to software decoding while it is true.
     */
    private boolean mUseHWDecode;

    private static String mPToken;
    private static String mSToken;

    private OnSeekCompleteListener mSeekCompleteListener;

    /**
     * 同步ups的同步锁
     */
    private Object mUpsSyncObj = new Object();

    /**
     * Set only by forceEnableLocalStorage; when true, startInternal forces local storage on
     * whatever the URL rules decided.
     */
    private boolean mEnableLocalStorage = false;

    private BeeEventBus mEventBus;

    /**
     * Once true, resetAndPlay and resetAndPlayWithVid return at once; nothing in this class sets
     * it back to false.
     */
    private boolean hasReleased = false;

    /**
     * Compared in startInternal to pick the cCode for NBVideoPlayerComponent business ids.
     */
    private String mAppId = "";

    /**
     * Stored by setReferer and only logged before playback starts.
     */
    private String mRefererUrl = "";

    public MFVodPlayerView(Context context) {
        super(context);
        init();
    }

    public MFVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MFVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this; the audio-track flag comes from remote config (default false)
     * and is cleared again if the player reports error 16010.
     */
    private void init() {
        mEnableAudioTrack = ConfigUtils.getBooleanValue("mf_vod_audio_track_enable_android", false);
    }

    public void setFullScreen(final boolean fullScreen) {
        // The container touches views, so the call is posted to the UI thread; the null check
        // covers a container that has not been inflated.
        RunnableUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewContainer != null) {
                    viewContainer.setFullScreen(fullScreen);
                }
            }
        });
    }

    public void setReferer(String refererUrl) {
        this.mRefererUrl = refererUrl;
    }

    /**
     * 重置播放器，并自动播放
     */
    private void resetAndPlay(int errorCode) {
        // Rebuilds everything and restarts from position 0: stops the old player, schedules its
        // release, recreates the view container, creates and configures a new player, forces
        // software decoding for hardware-decode errors, then calls startPlay.
        LogUtils.debug(TAG, "resetAndPlay, hasReleased=" + hasReleased + ", errorCode=" + errorCode
                + ", mPlayer=" + mPlayer);
        // After release this view must not create a new player, even if an error callback arrives
        // late.
        if (hasReleased) {
            return;
        }

        if (mPlayer != null) {
            mPlayer.stopPlay();
            // mPlayer is reassigned below, so the delayed task captures the old instance;
            // releasing mPlayer there would destroy the new player instead.
            final MFVodPlayer oldPlayer = mPlayer;

            // The release is delayed on this view's handler by a configurable number of
            // milliseconds (default 200) rather than done inline.
            int delayTime = ConfigUtils.getIntValue("mf_video_core_release_delay_mfvodplayer", 200);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "resetAndPlay, release player, toReleasePlayer=" + oldPlayer);
                    oldPlayer.release();
                }
            }, delayTime);
        }

        // The old container is released and removed, then a fresh one is inflated and configured
        // from the same config before the new player is attached to it.
        viewContainer.release();
        removeView(viewContainerParent);
        inflateViewContainer(mContext);
        initViewContainer(mConfig);


        // Needed because mPlayer still points at the stopped player; initPlayer only creates a
        // player when mPlayer is null, so without this it would reconfigure the instance already
        // scheduled for release.
        mPlayer = new MFVodPlayer();
        initPlayer(mConfig);

        // This must come after initPlayer, which recomputes mUseHWDecode from the whitelists.
        // Example: error 16001 with hardware decoding on, initPlayer sets it back to true, and
        // this block turns it off and reports "hard_software".
        if (errorCode == 16001 ||
                errorCode == 16002) {
            //切换到软解
            this.mUseHWDecode = false;
            mPlayer.setUseHWDecoder(mUseHWDecode);

            if (mReportEvent != null) {
                mReportEvent.decodeCore = "hard_software";
            }
        }

        // Always restarts from 0, not from the last position; startPlay also requests a texture
        // view from the new container.
        startPlay(0);
    }

    /**
     * 重置播放器，并自动播放,并指定vid
     */
    private void resetAndPlayWithVid(String vid, boolean forceSoftDec) {
        // Lighter than resetAndPlay: keeps the same player and container, swaps in the new vid and
        // restarts, optionally in software. mConfig.videoId is not updated, so a later
        // resetAndPlay goes back to the configured video. It does nothing when there is no player.
        LogUtils.debug(TAG, "resetAndPlayWithSoftDec, vid=" + vid + ", hasReleased=" + hasReleased
                + ", forceSoftDec=" + forceSoftDec);

        if (hasReleased) {
            return;
        }

        if (mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.setParams(vid, false);
            if (forceSoftDec) {
                mPlayer.setUseHWDecoder(false);
            }
            mPlayer.startPlay();
        }
    }


    /**
     * 返回内核类型描述
     */
    @Override
    public String getCoreName() {
        // Also used as the key in the error log written when switching to software decoding.
        return CORE_NAME;
    }

    @Override
    public void initPlayer(VideoConfig config) {
        // Stores the config, creates a player only if none exists, applies playback options,
        // decides hardware versus software decoding, applies extraInfo overrides and installs all
        // player listeners.
        LogUtils.debug(TAG, "initPlayer, configure=" + config);
        mConfig = config;

        if (mPlayer == null) {
            mPlayer = new MFVodPlayer();
        }

        this.mPlayer.setEnableAudioTrack(mEnableAudioTrack);
        // Makes the player resolve each video id through mUrlPreProcessor before opening it.
        this.mPlayer.setVideoUrlProcessor(mUrlPreProcessor);
        this.mPlayer.setParams(config.videoId, false);
        this.mPlayer.setIsTransparentVideo(config.isTransparentVideo);
        this.mPlayer.setLooping(config.isLooping);
        // Zero or negative start positions leave the player's default start.
        if (config.startPlayPos > 0) {
            mPlayer.setPosWhileStart(config.startPlayPos);
        }
        // Volume is on a 0 to 100 scale, the same mapping setMute uses.
        if (config.isMuteWhenPlaying) {
            mPlayer.setVolume(0);
        } else {
            mPlayer.setVolume(100);
        }

        boolean doPtsPreProcess =
                ConfigUtils.getBooleanValue("mf_video_core_do_pts_preprocess_for_vod", true);
        mPlayer.setEnablePtsPreProcess(doPtsPreProcess);

        // Hardware decoding starts from the appId check when appId is non-empty, otherwise from
        // the businessId check. It is then ANDed with the businessId prefix whitelist and the
        // URL-domain check. Example: appId allowed but businessId not in the prefix list gives
        // false, and the domain check is skipped by the short-circuit.
        String canUseHwdecodeAppId = "";
        String businessId = config.businessId;
        String url = config.videoId;
        if (!TextUtils.isEmpty(config.appId)) {
            canUseHwdecodeAppId = config.appId;
            mUseHWDecode = HWDecUtils.canUseHWDecodeByAppId(canUseHwdecodeAppId, CORE_NAME);
        } else {
            // This variable holds the appId or the businessId and is reused below as the key for
            // the SEI blacklist.
            canUseHwdecodeAppId = businessId;
            mUseHWDecode = HWDecUtils.canUseHWDecodeByBusinessId(businessId, CORE_NAME);
        }


        boolean canUseHwByWhiteList = HWDecUtils.canUseHWDecodeByPrefix(businessId, CORE_NAME);
        boolean canUseHwByUrl = canUseHwByWhiteList && HWDecUtils.canUseHWDecodeByUrlDomain(url, CORE_NAME);
        mUseHWDecode &= canUseHwByUrl;

        LogUtils.debug(TAG, "setConfigParams, canUseHWDecode=" + mUseHWDecode + ", appId=" + config.appId + ", businessId=" + businessId + ", url=" + url);
        mPlayer.setUseHWDecoder(mUseHWDecode);

        // Every extraInfo key below is optional; with no extraInfo, the whitelist result and the
        // player defaults stand.
        if (config.extraInfo != null) {
            // An explicit disableSuperResolution wins. Otherwise super resolution is disabled
            // unless businessId appears in the semicolon-terminated remote list. Example: list
            // "bizA;bizB;" with businessId "bizB" contains "bizB;", so the player default is kept;
            // an empty businessId always disables it.
            if (mConfig.extraInfo.containsKey("disableSuperResolution")) {
                boolean disableSr = mConfig.extraInfo.getBooleanValue("disableSuperResolution");
                this.mPlayer.setDisableSuperResolution(disableSr);
            } else {
                String configKey = "mf_vod_enable_super_resolution_biz";
                String srBizList = ConfigUtils.getConfigWithDefaultValue(configKey, "");
                if (TextUtils.isEmpty(mConfig.businessId) || srBizList.contains(mConfig.businessId + ";") == false) {
                    this.mPlayer.setDisableSuperResolution(true);
                }
            }

            // A custom model is set only when both the path and the checksum are present.
            if (mConfig.extraInfo.containsKey("srModelPath")
                    && mConfig.extraInfo.containsKey("srModelMd5")) {
                //判断下是否需要指定SR模型
                String srModelPath = mConfig.extraInfo.getString("srModelPath");
                String srModelMd5 = mConfig.extraInfo.getString("srModelMd5");
                mPlayer.setSrModel(srModelPath, srModelMd5);
            }

            //判断是否需要指定软硬解
            JSONObject ex = config.extraInfo;
            // This override also updates mUseHWDecode, so the reported decodeCore and the error
            // fallback follow the forced choice rather than the whitelist.
            if (ex.containsKey("enableHWDecode")) {
                boolean enableHWDecode = ex.getBooleanValue("enableHWDecode");
                mPlayer.setUseHWDecoder(enableHWDecode);
                mUseHWDecode = enableHWDecode;
            }

            String reportString = ex.getString("reportString");
            if (!TextUtils.isEmpty(reportString) && mReportEvent != null) {
                mReportEvent.reportString = reportString;
            }

            // SEI frames are on only when openTextMode is true, the remote switch is on (default
            // true) and the app or business key is not in the semicolon-terminated blacklist.
            // Example: blacklist "a1;a2;" with appId "a2" matches "a2;", so SEI is off. A null key
            // leaves isInSwitchList true.
            boolean isTextMode = ex.getBooleanValue("openTextMode");
            boolean enableSei = ConfigUtils.getBooleanValue(
                    "mf_vod_player_enable_sei_frame", true);
            String switchAppids = ConfigUtils.getConfig("mf_vod_sei_frame_blacklist");
            boolean isInSwitchList = true;
            if (canUseHwdecodeAppId != null) {
                isInSwitchList = !(!TextUtils.isEmpty(switchAppids) && switchAppids.contains(canUseHwdecodeAppId + ";"));
            }
            enableSei = isTextMode && enableSei && isInSwitchList;

            this.mPlayer.setEnableSeiFrame(enableSei);
        }

        // This reflects the final decoder choice after all overrides; resetAndPlay may later
        // overwrite it with "hard_software".
        if (mReportEvent != null) {
            if (mUseHWDecode) {
                mReportEvent.decodeCore = "hardware";
            } else {
                mReportEvent.decodeCore = "software";
            }
        }

        // The dimensions are stored on the callback thread, then the container is sized and the
        // listeners are notified on the UI thread. The size-changed and progress listeners fire
        // only if a prepared listener is set and the player has not been released.
        mPlayer.setOnPreparedListener(new MFPlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(int videoWidth, int videoHeight) {
                LogUtils.debug(TAG, "onPrepared, video dimension=" + videoWidth + "x" + videoHeight);

                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        viewContainer.setVideoSize(mVideoWidth, mVideoHeight);
                        if (mPreparedListener != null) {
                            if (mPlayer != null) {
                                Bundle extra = new Bundle();
                                // The bundle reads the size again from the player, while the
                                // size-changed listener gets the values stored from the callback.
                                extra.putInt("videoWidth", mPlayer.getVideoWidth());
                                extra.putInt("videoHeight", mPlayer.getVideoHeight());
                                mPreparedListener.onPrepared(extra);

                                if (mVideoSizeChangedListener != null) {
                                    mVideoSizeChangedListener.onVideoSizeChanged(mVideoWidth, mVideoHeight, null);
                                }
                                if (mProgressUpdateListener != null) {
                                    mProgressUpdateListener.onProgressUpdate(10L, 0L);
                                }
                            }
                        }
                    }
                });
            }
        });

        // On the UI thread: errors 16001 and 16002 while hardware decoding is on trigger a
        // software rebuild, and 16010 turns off the audio track and rebuilds. Both return without
        // telling mPlayErrorListener. Any other code, 16001 with hardware decoding already off, or
        // an exception during recovery falls through to mPlayErrorListener.
        mPlayer.setErrorListener(new MFPlayerInterface.OnErrorListener() {
            @Override
            public void onError(final int what, final int arg1, final int arg2, final String desc) {
                LogUtils.warn(TAG, "onError, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", desc=" + desc);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 硬解解码异常
                            if (mUseHWDecode && (what == 16001 || what == 16002)) {
                                LogUtils.warn(TAG, "onError,changeToSoftware,硬件解码失败,准备切换软解解码.");

                                resetAndPlay(what);

                                ErrorEventLogUtil.error(getCoreName(), "omxError", String.valueOf(what),
                                        "硬解异常切软解", mConfig.videoId);

                                return;
                            } else if (what == 16010) {
                                // audio track 打开失败，关闭后重新播放
                                mEnableAudioTrack = false;
                                // mEnableAudioTrack is cleared first so that initPlayer inside
                                // resetAndPlay passes false to the new player.
                                resetAndPlay(what);
                                return;
                            }
                        } catch (Throwable t) {
                            LogUtils.exception(TAG, t);
                        }

                        if (mPlayErrorListener != null) {
                            mPlayErrorListener.onError(what, desc, null, false);
                        }
                    }
                });
            }
        });

        mPlayer.setEofListener(new MFPlayerInterface.OnEofListener() {
            @Override
            public void onEofReached() {
                LogUtils.warn(TAG, "onEofReached");
                // The completion listener gets a bundle with isRunning=true when the player still
                // reports running at end of stream, and null otherwise.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCompletionListener != null) {
                            Bundle bundle = null;
                            if (mPlayer != null && mPlayer.isRunning()) {
                                bundle = new Bundle();
                                bundle.putBoolean("isRunning", true);
                            }
                            mCompletionListener.onCompletion(bundle);
                        }
                    }
                });
            }
        });

        mPlayer.setInfoListener(new MFPlayerInterface.OnInfoListener() {
            @Override
            public void onInfo(final int what, final int arg1, final int arg2, final Bundle bundle) {
                LogUtils.verbose(TAG, "onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", bundle=" + bundle);

                // Java matches case labels wherever they appear. Codes 2002, 2010 and 134 are
                // dropped. 2005, 2006 and codes without their own case are forwarded. 2004 and
                // 2003 only update report fields. 129 is always forwarded directly.
                switch (what) {
                    case 2002:
                        return;
                    //渲染视频帧成功的消息，暂时不上报
                    case 2005:
                        // This block does nothing, and 2005 falls through into the forwarding
                        // branch below.
                        if (mReportEvent != null) {

                        }
                        // fall down
                    case 2006:
                    default:
                        // The remote switch (default false) decides whether the info listener runs
                        // directly on the player's callback thread or is posted to the UI thread.
                        if (!ConfigUtils.getBooleanValue("mf_vod_player_view_switch_ui_thread", false)) {
                            if (mInfoListener != null) {
                                mInfoListener.onInfo(what, arg1, arg2, bundle);
                            }
                        } else {
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mInfoListener != null) {
                                        mInfoListener.onInfo(what, arg1, arg2, bundle);
                                    }
                                }
                            });
                        }
                        return;
                    case 2004:
                        if (mReportEvent != null) {
                            // Example: arg1 = 30 is stored as 30720; the product is int
                            // arithmetic.
                            mReportEvent.avgRenderFps = arg1 * 1024;
                        }
                        return;
                    case 2003:
                        LogUtils.debug(TAG, "PlayerEventListener.onInfo, MF_MSG_VOD_DECODE_INFO, cost=" +
                                arg1 + ", arg2=" + arg2 + ", bundle=" + bundle);
                        if (mReportEvent != null) {
                            mReportEvent.avgDecodeCost = arg1;
                        }
                        // break ends the callback the same way return does, since nothing follows
                        // the switch.
                        break;

                    case 2010:
                        return;

                    case 134:
                        return;
                    case 129:
                        if (mInfoListener != null) {
                            mInfoListener.onInfo(what, arg1, arg2, bundle);
                        }
                        return;
                }
            }
        });
    }

    @Override
    public void seekTo(long time) {
        LogUtils.debug(TAG, "seekTo called, time=" + time);

        if (mPlayer != null) {
            // The time is passed on unchanged together with fixed extra arguments.
            mPlayer.seekTo(time, 1, 0, 0);
        }
    }

    @Override
    public void startPlay(int startPosition) {
        LogUtils.debug(TAG, "startPlay called");

        // Creating the texture view is posted to the UI thread, while startInternal runs at once
        // on the calling thread; the surface reaches the player later through onPlayerSurfaceSet.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                viewContainer.createTextureView(MFVodPlayerView.this);
            }
        });

        if (mPlayer != null) {
            startInternal(startPosition);
        }
    }

    @Override
    public void pause() {
        LogUtils.debug(TAG, "pause called");

        if (mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    @Override
    public void resume() {
        LogUtils.debug(TAG, "resume called");

        if (mPlayer != null) {
            mPlayer.resumePlay();
        }
    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop called");

        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "release called");
        // Set first so that an error callback still queued on the UI thread cannot start
        // resetAndPlay after this point.
        hasReleased = true;

        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the field turns the other control methods into no-ops and makes a pending
            // processUrl return code -1.
            mPlayer = null;
        }

        if (viewContainer != null) {
            viewContainer.release();
        }

        if (HWDecUtils.isHWDecoderOpened()) {
            // The hardware decoder slot is released under this view's hash code.
            HWDecUtils.closeOneHWDecoder(hashCode());
        }

        if (mEventBusSubscriber != null) {
            EventBusManager.getInstance().unregister(mEventBusSubscriber);
        }
    }

    @Override
    public long getAvgVideoBitrate() {
        long bitrate = 0;
        // Each getter here returns 0 when no player exists, for example after release.
        if (mPlayer != null) {
            bitrate = mPlayer.getAvgVideoBitrate();
        }

        return bitrate;
    }

    @Override
    public long getCurrentPosition() {
        long currentPos = 0;
        if (mPlayer != null) {
            currentPos = mPlayer.getCurrentPosition();
        }

        LogUtils.debug(TAG, "getCurrentPosition called, currentPosition=" + currentPos);
        return currentPos;
    }

    @Override
    public double getVideoFrameRate() {
        double frameRate = 0;
        if (mPlayer != null) {
            frameRate = mPlayer.getVideoFrameRate();
        }

        return frameRate;
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (mPlayer != null) {
            // The speed becomes an integer percentage, truncated: 1.5 gives 150 and 0.333 gives
            // 33.
            mPlayer.setPlayRate((int) (speed * 100));
        }
    }

    /**
     * 开始真正播放视频
     */
    private void startInternal(long startPosition) {
        String cCode;

        LogUtils.debug(TAG, "startInternal, ms=" + startPosition);

        boolean needLooping = mConfig.isLooping;
        String videoId = mConfig.videoId;
        if (!TextUtils.isEmpty(videoId)) {
            if (videoId.startsWith("rtmp") || videoId.startsWith("/")
                    || videoId.startsWith("file://")) {
                //只要是本地路径或者rtmp，不论是否需要不断循环，都不允许支付宝缓存
                mPlayer.setEnableLocalStorage(false);
            } else {
                if (needLooping) {
                    mPlayer.setEnableLocalStorage(true);
                } else {
                    mPlayer.setEnableLocalStorage(false);
                }
            }
        }

        if (mEnableLocalStorage) {
            mPlayer.setEnableLocalStorage(true);
        }

        // The business id sent to the player is appId when present, otherwise businessId.
        String bizId = mConfig.appId;
        if (TextUtils.isEmpty(bizId)) {
            bizId = mConfig.businessId;

        }
        mPlayer.setBizId(bizId);

        // The device default definition is used unless extraInfo carries a positive "definition";
        // 0 or a negative value keeps the default.
        mDefinition = DefinitionUtils.getDefaultDefinition(mContext);
        LogUtils.debug(TAG, "startInternal, default definition=" + mDefinition);

        mStartPosInMs = startPosition;

        // For NBVideoPlayerComponent business ids, the cCode is one of two fixed literals chosen
        // by whether mAppId equals a fixed literal. Every other business uses youkuCCode from the
        // config.
        if (!TextUtils.isEmpty(mConfig.businessId) && mConfig.businessId.startsWith("NBVideoPlayerComponent")) {
            if ("YOUR_APP_ID".equals(mAppId)) {
                cCode = "YOUR_CCODE_A";
            } else {
                cCode = "YOUR_CCODE_B";
            }
        } else {
            cCode = mConfig.youkuCCode;
        }
        mCCode = cCode;

        JSONObject ex = mConfig.extraInfo;
        if (ex != null) {
            ex.getString("ptoken");
            ex.getString("stoken");

            if (!TextUtils.isEmpty(cCode)) {
                mCCode = cCode;
            }

            int innerDefinition = 0;

            if (ex.containsKey("definition")) {
                innerDefinition = ex.getIntValue("definition");
                LogUtils.debug(TAG, "startInternal, innerDefinition=" + innerDefinition);
            }
            if (innerDefinition > 0) {
                mDefinition = innerDefinition;
            }

            ex.getIntValue("srcType");

        }

        // Trimming turns a whitespace-only id into an empty one, which returns without starting;
        // local storage and bizId have already been applied by then.
        if (!TextUtils.isEmpty(videoId)) {
            videoId = videoId.trim();
        }

        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        // The trimmed id replaces the one set in initPlayer; startPlay then makes the player call
        // mUrlPreProcessor with it.
        mPlayer.setParams(videoId, false);
        LogUtils.debug(TAG, "before startPlay, mreferer=" + mRefererUrl);
        mPlayer.startPlay();
    }

    public void setOnVideoFileSizeChangedListener(OnVideoFileSizeChangedListener listener) {
        // Called from the UPS success callback with the size of the current bit stream, on the
        // thread that delivers that callback.
        this.mVideoFileSizeChangedListener = listener;
    }

    public void setUpsListener(OnUpsInfoListener listener) {
        // Notified on both UPS success and failure, after the waiting processUrl has been woken.
        this.mUpsListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.mSeekCompleteListener = listener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        // The prepared callback sends this listener one initial update with fixed values.
        this.mProgressUpdateListener = listener;

    }

    public interface OnVideoFileSizeChangedListener {
        public void onVideoFileSizeChanged(long fileSize);
    }

    public interface OnUpsInfoListener {
        public void onUpsFinished(boolean success, SdkVideoInfo streamInfos);
    }

    public interface OnSeekCompleteListener {
        public void onSeekComplete(Bundle extra);
    }

    public void forceEnableLocalStorage() {
        // Takes effect only if called before startPlay, because startInternal reads the flag.
        this.mEnableLocalStorage = true;
    }

    @Override
    public void setMute(boolean mute) {
        // Does nothing without a player; the initial mute state comes from
        // config.isMuteWhenPlaying in initPlayer.
        if (mPlayer == null) {
            return;
        }
        if (mute) {
            mPlayer.setVolume(0);
        } else {
            mPlayer.setVolume(100);
        }
    }

    public void setEventBus(BeeEventBus bus) {
        this.mEventBus = bus;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    @Override
    public void onPlayerSurfaceSet(Surface surface, int surfWidth, int surfHeight) {
        LogUtils.debug(TAG, "onPlayerSurfaceSet, surface=" + surface + ", surfWidth=" + surfWidth + ", surfHeight=" + surfHeight);

        // A surface with a non-positive size, or one that arrives when there is no player, is
        // dropped and not kept for later.
        if (surfWidth <= 0 || surfHeight <= 0 || mPlayer == null) {
            LogUtils.warn(TAG, "setPlayerSurface, surfWidth or surfHeight invalid!!");
            return;
        } else {
            mPlayer.setSurface(surface, surfWidth, surfHeight);
        }
    }

    /**
     * 通过ups把vid换成真实播放地址，等待ups返回后再交给播放器
     */
    private MFVodPlayer.IVideoUrlPreProcessor mUrlPreProcessor = new MFVodPlayer.IVideoUrlPreProcessor() {

        @Override
        public MFVodPlayer.UrlResult processUrl(String originalUrl) {
            // Runs on the player's thread and blocks it until UPS answers. Either callback sets
            // the flag and then notifies under mUpsSyncObj. The flag is checked under the same
            // lock, so an answer that arrives before the wait skips waiting, and the while loop
            // absorbs spurious wakeups. The one-element array gives the anonymous callbacks a
            // mutable flag.
            LogUtils.debug(TAG, "processUrl, vid=" + originalUrl);
            final MFVodPlayer.UrlResult urlResult = new MFVodPlayer.UrlResult();

            final boolean[] upsDone = new boolean[]{
                    false
            };

            MFUpsTools.getRealUrl(originalUrl, mCCode, mDefinition, mStartPosInMs, mConfig, new MFUpsTools.IUpsResultListener() {
                @Override
                public void onUpsSuccess(MFUpsTools.UpsResult result) {
                    LogUtils.debug(TAG, "processUrl.onUpsSuccess, result.m3uUrl=" + result.m3uUrl);
                    // The waiter is woken before the listeners run, so processUrl may return while
                    // those listeners are still running.
                    urlResult.finalUrl = result.m3uUrl;
                    upsDone[0] = true;

                    synchronized (mUpsSyncObj) {
                        mUpsSyncObj.notifyAll();
                    }

                    if (mUpsListener != null) {
                        mUpsListener.onUpsFinished(true, result.info);
                    }

                    if (mVideoFileSizeChangedListener != null &&
                            result.info != null && result.info.getCurrentBitStream() != null) {
                        mVideoFileSizeChangedListener.onVideoFileSizeChanged(
                                result.info.getCurrentBitStream().getSize());
                    }
                }

                @Override
                public void onUpsFailed(int errCode, String codeMsg, MFUpsTools.UpsResult upsResult) {
                    LogUtils.warn(TAG, "processUrl.onUpsFailed, errCode=" + errCode + ", codeMsg=" + codeMsg);
                    // On failure only the code and description are set, and finalUrl stays unset.
                    urlResult.code = errCode;
                    urlResult.desc = codeMsg;
                    upsDone[0] = true;

                    synchronized (mUpsSyncObj) {
                        mUpsSyncObj.notifyAll();
                    }

                    if (mUpsListener != null) {
                        mUpsListener.onUpsFinished(false, upsResult.info);
                    }
                }
            });

            synchronized (mUpsSyncObj) {
                if (!upsDone[0]) {
                    LogUtils.debug(TAG, "processUrl, wait for ups!");
                    try {
                        while (!upsDone[0]) {
                            mUpsSyncObj.wait();
                        }
                        LogUtils.debug(TAG, "processUrl, wait for ups finished!");
                    } catch (InterruptedException ie) {
                        LogUtils.warn(TAG, "mUpsSyncObj.wait()异常：" + ie);
                    }
                }
            }

            // After the wait, a released or no longer running player overrides any UPS result with
            // code -1. mPlayer is read once into a local because release can null it from another
            // thread.
            final MFVodPlayer player = mPlayer;
            if (player == null || !player.isRunning()) {
                LogUtils.debug(TAG, "processUrl, is not Playing!");
                urlResult.code = -1;
            }

            LogUtils.debug(TAG, "processUrl, upsResult=" + urlResult);

            return urlResult;
        }
    };

    @Override
    public boolean isCloseScreenCheck() {
        // The screen check is switched by remote config, default false.
        return ConfigUtils.getBooleanValue("beevideo_mfvodplayer_close_screen_check", false);
    }
}
