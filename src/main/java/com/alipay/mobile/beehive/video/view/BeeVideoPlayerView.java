/*
 * Wraps one video player core in an Android FrameLayout and adds plugin-based controls, gesture
 * handling, mobile-network prompts and play statistics. initViews picks the core and connects it
 * to an inner PlayerStateListener, a GestureHandle and a shared event bus. The core then drives
 * the view through the listener callbacks, which update plugins looked up by string tag in
 * PluginManager and forward events to an optional BeeVideoPlayerListener. setPlayerConfig inflates
 * the plugins and installs the touch handling, so the plugin UI exists only after it has run.
 * Shared fields such as mDuration, mFirstPlay, the seek flags and a single VideoReportEvent tie
 * together the callbacks, the public controls and the network listener.
 */
package com.alipay.mobile.beehive.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.MFVodPlayerController;
import com.alipay.mobile.beehive.video.base.SightVideoPlayController;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;
import com.alipay.mobile.beehive.video.creator.VideoPlayerCreator;
import com.alipay.mobile.beehive.video.creator.VideoPlayerCreatorHelper;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.plugin.PluginManager;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;
import com.alipay.mobile.beevideo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BeeVideoPlayerView extends FrameLayout {
    /**
     * Of these action names, this class sends only ACTION_TOOLBAR_SPEED (from setPlayRate) and
     * ACTION_TOOLBAR_FULLSCREEN (from switchFullScreen) to playerToolbarAction; it does not send
     * the rest itself.
     */
    public static final String ACTION_TOOLBAR_PLAY = "action_toolbar_play";
    public static final String ACTION_TOOLBAR_MUTE = "action_toolbar_mute";
    public static final String ACTION_TOOLBAR_SPEED = "action_toolbar_speed";
    public static final String ACTION_TOOLBAR_FULLSCREEN = "action_toolbar_fullscreen";
    public static final String ACTION_CENTER_PLAY = "action_center_play";
    public static final String ACTION_MOBILENET_PLAY = "action_mobilenet_play";
    public static final String ACTION_ERROR_REPLAY = "action_error_replay";
    private static final String TAG = "BeeVideoPlayerView";
    private Context mContext;
    /**
     * 视频播放容器
     */
    private FrameLayout mContainer;
    /**
     * 控制栏是否显示
     */
    private Map<String, Boolean> mControlsShowing = new HashMap<>();
    /**
     * 视频播放控制类
     */
    public BasePlayerProxy mVideoController;
    /**
     * 渲染模式
     */
    private int mPlayerType;

    /**
     * 当前视频播放总时长（ms）
     */
    private long mDuration;

    /**
     * Only stored by setScreenDirection and returned by getScreenDirection; nothing in this class
     * rotates the screen from it.
     */
    public int mScreenDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 是否全屏
     */
    public boolean mIsFullScreen;

    /**
     * 是否已经上报播放统计
     */
    public boolean mHasReported;

    /**
     * True from construction and again after realStop. onVideoFileSizeChanged clears it only when
     * mobileNetHintLevel is above 0, so at level 0 it stays true and onNetworkChanged returns
     * early on every change.
     */
    private boolean mFirstPlay = true;

    /**
     * Keeps the MediaFlow path in onBufferingStart from sending onFirstFrameRendered more than
     * once per playback; realStop resets it so the next playback can send it again.
     */
    private boolean mBufferFirstFrameSent = false;

    /**
     * Read once in initViews. There it wins over playerType, but a custom creator that returns a
     * controller wins over it.
     */
    private boolean mForceYK = false;

    /**
     * Mirrors the last value passed to setPlayRate, starting at 1.0; getPlayRate returns this
     * field and does not ask the controller.
     */
    private float playRate = 1.0f;

    /**
     * Random per view instance; it is handed only to MFVodPlayerView when the MediaFlow core is
     * built.
     */
    private String mUuid = UUID.randomUUID().toString();

    /**
     * Last reason passed to pause. On a return to Wi-Fi the network listener resumes playback only
     * when this is ACTION_NETWORK or ACTION_DEFAULT, so a pause() call with no argument
     * (ACTION_USER) is never undone by a network change.
     */
    private PauseAction mPauseType = PauseAction.ACTION_DEFAULT;

    /**
     * Optional, so every use is null-checked. Posted runnables check it again because
     * setBeeVideoPlayerListener can replace or clear it before they run.
     */
    private BeeVideoPlayerListener mPlayerListener;

    /**
     * Created only when the context is an Activity; while it is null, volume and brightness
     * gestures and screen-on handling are skipped.
     */
    private BeeSystemUtils mScreenUtils;

    /**
     * Holds the UI plugins keyed by tags such as "std_tool_bar" and "network_prompt"; getPlugin
     * returns null for tags that were never inflated or have been removed, so every lookup here is
     * checked.
     */
    private PluginManager mPluginManager = new PluginManager(this);

    /**
     * Handed to the controller in initViews; this class posts speed, screen-mode and stopped
     * events on it, and getEventBus exposes it.
     */
    private BeeEventBus mEventBus = new BeeEventBus();
    /**
     * UI配置对象
     */
    private UIConfig mUIConfig = new UIConfig();
    /**
     * 播放配置参数
     */
    private VideoConfig mVideoConfig = new VideoConfig();

    /**
     * Installed as the core's touch listener in every case except NBVideoPlayerComponent in
     * windowed mode, which gets mTouchListenerForTouch instead.
     */
    public GestureHandle mGestureHandler;

    /**
     * One record per play. setPlayerConfig, setAppId, the controller, the plugins and the state
     * callbacks all write into this same object, and reportOnce sends it.
     */
    private VideoReportEvent mReportEvent = new VideoReportEvent();

    /**
     * Bound to the main looper so that runOnUIThread can move work from player threads to the UI
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by onVideoSizeChanged; both stay 0 until the core reports a size.
     */
    private int mVideoWidth = 0, mVideoHeight = 0;

    /**
     * Set by onVideoFileSizeChanged; 0 until the core reports a size.
     */
    private long mVideoFileSize = 0;

    /**
     * Set when the first file-size callback finds a mobile network and mobileNetHintLevel is 2 or
     * more. onPrepared consumes it with a network pause, and onStopped clears it.
     */
    private boolean mPauseWhenPrepared = false;

    /**
     * While true, onNetworkChanged ignores switches between Wi-Fi and mobile; onStopped sets it
     * back to false, so the consent lasts only until playback stops.
     */
    public boolean mAllowPlayIn4G = false;

    /**
     * True from onSeekStart until a seek counts as complete, which is either onSeekComplete or a
     * progress update close enough to mSeekDstPos.
     */
    private boolean mIsSeeking = false;

    /**
     * Starts as true, which makes onProgressUpdate decide when a seek has finished and makes
     * onSeekComplete return early.
     */
    private boolean mIsAccurateSeek = true;

    /**
     * Target of the seek in progress in ms, recorded by onSeekStart and compared against each
     * progress update.
     */
    private long mSeekDstPos = 0;

    /**
     * Set by setLive. When true, parseUIConfig hides the speed control and forces the start
     * position to 0, exactly as playMode "live" does.
     */
    private boolean mIsLive = false;

    /**
     * forceYoukuVideo is stored before initViews runs because initViews reads it while choosing
     * the core.
     */
    public BeeVideoPlayerView(Context context, int playerType, boolean forceYoukuVideo) {
        super(context);
        mForceYK = forceYoukuVideo;
        initViews(context, playerType);
    }

    public BeeVideoPlayerView(Context context, int playerType) {
        super(context);
        initViews(context, playerType);
    }

    /**
     * The context-only constructor and both XML constructors use player type 0 and never force the
     * Youku core.
     */
    public BeeVideoPlayerView(Context context) {
        super(context);
        initViews(context, 0);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, 0);
    }

    public BeeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, 0);
    }

    /**
     * 初始化View
     */
    private void initViews(Context context, int playerType) {
        LogUtils.debug(TAG, "initViews, type=" + playerType);
        mContext = context;
        mPlayerType = playerType;
        // The plugins and the controller are given this same report object, so values written by
        // either end up in one report.
        mPluginManager.setReportEvent(mReportEvent);
        // Inflating attaches the layout to this view before the containers are looked up.
        // mContainer later receives the plugins in parseUIConfig; the inner play-view container
        // receives the core's view below.
        LayoutInflater.from(context).inflate(R.layout.layout_bee_video_player_view, this);
        mContainer = (FrameLayout) findViewById(R.id.fl_stream_play_content);
        FrameLayout playerContainer = (FrameLayout) findViewById(R.id.fl_play_view_container);
        // A custom creator may return null, in which case selection falls through to the built-in
        // cores below.
        VideoPlayerCreator customCreator = VideoPlayerCreatorHelper.customCreator;
        if (customCreator != null) {
            BasePlayerProxy playerProxy = customCreator.createVideoController(playerType, playerContainer);
            if(playerProxy != null) {
                mVideoController = playerProxy;
                mReportEvent.playerCore = "custom";
            }
        }
        // Order of choice: a custom creator first, then the force flag, then playerType; any type
        // but 0, 1 and 3 gets the MediaFlow core.
        if (mVideoController == null) {
            if (mForceYK) {
                YoukuVideoPlayView sightPlayView = new YoukuVideoPlayView(context);
                playerContainer.addView(sightPlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new YoukuVideoPlayController(sightPlayView);
                mReportEvent.playerCore = "youku";
            } else if (playerType == 0 || playerType == 1) {
                VideoPlayParams videoPlayParams;
                SightVideoPlayView sightPlayView;
                // 默认播放器是支付宝
                if (playerType == 0) {
                    LogUtils.debug(TAG, "initViews, Set TYPE_URL");
                    videoPlayParams = new VideoPlayParams();
                    videoPlayParams.mType = VideoPlayParams.TYPE_URL;
                    sightPlayView = new SightVideoPlayView(context, videoPlayParams);
                } else {
                    LogUtils.debug(TAG, "initViews, Set TYPE_LAZY");
                    videoPlayParams = new VideoPlayParams();
                    videoPlayParams.mType = VideoPlayParams.TYPE_LAZY;
                    sightPlayView = new SightVideoPlayView(context, videoPlayParams);
                }
                playerContainer.addView(sightPlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new SightVideoPlayController(sightPlayView);
                mReportEvent.playerCore = "alipay";
            } else if (playerType == 3) {
                YoukuVideoPlayView sightPlayView = new YoukuVideoPlayView(context);
                playerContainer.addView(sightPlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new YoukuVideoPlayController(sightPlayView);
                mReportEvent.playerCore = "youku";
            } else {
                MFVodPlayerView mfPlayerview = new MFVodPlayerView(context);
                mfPlayerview.setUuid(mUuid);
                playerContainer.addView(mfPlayerview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mVideoController = new MFVodPlayerController(mfPlayerview);
                mReportEvent.playerCore = "mf-vodplayer";
            }
        }
        // mVideoController is non-null from here on, and most methods of this class call it
        // without a null check.
        mVideoController.setReportEvent(mReportEvent);

        // Core events arrive in PlayerStateListener, which updates the plugins and relays to
        // mPlayerListener; the controller also gets mEventBus, the same bus this class posts speed
        // and screen events on.
        mVideoController.setVideoPlayerListener(new PlayerStateListener());
        mVideoController.setEventBus(mEventBus);
        // State changes are relayed to playerStateChanged on the main thread, with the listener
        // checked both before posting and again when the runnable runs.
        mVideoController.setStateChangedListener(new BasePlayerProxy.IStateChangedListener() {
            @Override
            public void onStateChanged(int action, final int value) {
                if (mPlayerListener != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerListener != null) {
                                mPlayerListener.playerStateChanged(action, value);
                            }
                        }
                    });
                }
            }
        });
        // 统一的手势处理：点击、进度、音量和亮度
        mGestureHandler = new GestureHandle(new IPlayerPlugin.IGestureListener() {
            // Scrub state kept across one gesture: onScrollStart captures startPosition, onScroll
            // moves seekPosition, and onScrollEnd seeks only when the two differ.
            long startPosition = 0;

            long seekPosition = 0;

            @Override
            public void onClicked(final Point point) {
                LogUtils.info(TAG, "onClicked, point=" + point);
                // 错误提示或者缓冲状态下，不隐藏操作栏
                if (mVideoController.isInError() || mVideoController.isBuffering()) {
                    LogUtils.debug(TAG, "onClicked, isInError or Buffering, return");
                    try {
                        if (mIsFullScreen) {
                            showOrHideView("top_tool_bar", !isControlShowing("top_tool_bar"), isPlaying(), true);
                        }
                    } catch (Throwable e) {
                        LogUtils.printException(TAG, e);
                    }
                    return;
                }
                // Toggles the controls as a group. If any auto-hide control is recorded as
                // showing, a click hides them all, otherwise it shows them; isPlaying() is passed
                // as needPlayBtn.
                showOrHideAll("Gesture-onClicked", !isControlsShowing(), isPlaying(), true);
                // Runs after the toggle, so with alwaysShowBottomBar the bottom bar is shown again
                // even when the click has just hidden everything.
                if (mUIConfig != null && mUIConfig.alwaysShowBottomBar) {
                    showOrHideView("std_tool_bar", true, false, false);
                }
                if (mPlayerListener != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The touch point is mapped through the controller inside the posted
                            // runnable, and the listener receives both the raw point and the
                            // mapped one.
                            Point realPos = mVideoController.getTouchPoint(point.x, point.y);
                            if (mPlayerListener != null) {
                                mPlayerListener.onViewClicked(point, realPos);
                            }
                        }
                    });
                }
                // In full screen each click hides the system UI again.
                if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                    BeeSystemUtils.hideSystemUI((Activity) mContext);
                }
            }

            @Override
            public void onScrollStart(int type) {
                LogUtils.debug(TAG, "onScrollStart, type=" + type);
                // needGestureOper false turns off every scroll gesture; needProgressGesture false
                // rejects only horizontal (type 1) starts.
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }
                // type 1 为水平滑动（进度）
                if (type == 1 && mUIConfig != null && !mUIConfig.needProgressGesture) {
                    return;
                }
                // Scrubbing starts from the core's real position. The controls and the buffering
                // hint are hidden while the center prompt shows the gesture value.
                startPosition = mVideoController.getCurrentPosition();
                seekPosition = startPosition;
                showOrHideAll("Gesture-onScrollStart", false, false, false);
                showOrHideView("buffering_hint", false, false, false);
                showOrHideView("center_gesture_prompt", true, false, false);
                if (mIsFullScreen && mContext != null && mContext instanceof Activity) {
                    BeeSystemUtils.hideSystemUI((Activity) mContext);
                }
            }

            @Override
            public void onScroll(int type, int direction, Point startPoint, Point stopPoint, float distanceX, float distanceY) {
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }

                if (type == 1) {
                    LogUtils.debug(TAG, "onScroll, type=HORIZONTAL, direction=" + direction + ", distanceX=" + distanceX);
                    // Each horizontal event moves the target by 1/200 of the duration; only the
                    // sign of distanceX matters, not its size. Example: a 60000 ms video gives per
                    // = 300, so ten rightward events starting at 10000 reach 13000. The result is
                    // clamped to 0..mDuration.
                    long per = (long) (mDuration / 200.f);
                    if (distanceX > 0) {
                        seekPosition = seekPosition + per;
                        if (seekPosition > mDuration) {
                            seekPosition = mDuration;
                        }
                    } else if (distanceX < 0) {
                        seekPosition = seekPosition - per;
                        if (seekPosition < 0) {
                            seekPosition = 0;
                        }
                    }
                    // During the drag only the plugin displays move (the center prompt in mode 2,
                    // the toolbars with -1); the player itself seeks once, in onScrollEnd.
                    BaseUIPlugin gestureHint = mPluginManager.getPlugin("center_gesture_prompt");
                    if (gestureHint != null) {
                        gestureHint.updateProgress(seekPosition, mDuration, 2);
                    }
                    BaseUIPlugin stringBar = mPluginManager.getPlugin("std_tool_bar");
                    if (stringBar != null) {
                        stringBar.updateProgress(seekPosition, mDuration, -1);
                    }
                    BaseUIPlugin sliceBar = mPluginManager.getPlugin("slice_progress_bar");
                    if (sliceBar != null) {
                        sliceBar.updateProgress(seekPosition, mDuration, -1);
                    }
                } else if (type == -1) {
                    LogUtils.debug(TAG, "onScroll, type=VERTICAL, direction=" + direction);
                    // 左侧声音，右侧亮度
                    int oneWidth = mVideoController.getViewDimension().x / 2;
                    // 左侧
                    if (startPoint.x <= oneWidth) {
                        if (mScreenUtils != null) {
                            int audioValue = mScreenUtils.adjustVolume((int) -distanceY);
                            BaseUIPlugin gestureHint = mPluginManager.getPlugin("center_gesture_prompt");
                            if (gestureHint != null) {
                                gestureHint.updateProgress(audioValue, 100, 0);
                            }
                        }
                    } else {
                        if (mScreenUtils != null) {
                            int brightnessValue = mScreenUtils.adjustBrightness((int) -distanceY);
                            BaseUIPlugin gestureHint = mPluginManager.getPlugin("center_gesture_prompt");
                            if (gestureHint != null) {
                                gestureHint.updateProgress(brightnessValue, 100, 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollEnd() {
                LogUtils.debug(TAG, "onScrollEnd");
                if (mUIConfig != null && !mUIConfig.needGestureOper) {
                    return;
                }
                showOrHideView("center_gesture_prompt", false, false, false);
                // A gesture that ends on its start position, for example equal numbers of left and
                // right steps, causes no seek. Otherwise the listener gets the new position first,
                // then the core seeks and play() resumes it.
                if (seekPosition != startPosition) {
                    LogUtils.debug(TAG, "onScrollEnd, Call seek to position = " + seekPosition);
                    if (mPlayerListener != null) {
                        mPlayerListener.onProgressUpdate(seekPosition, mReportEvent.playDuration, mDuration);
                    }
                    long seekPos = seekPosition;
                    mVideoController.seekTo(seekPos);
                    // 优酷播放器在距结尾不足800ms时不再继续播放
                    if (!(mVideoController instanceof YoukuVideoPlayController) || (mDuration - seekPos) >= 800) {
                        play();
                    }
                }
            }
        });
        // PluginManager gets the same gesture handler, so plugins can reach the shared gesture
        // handling.
        mPluginManager.setGestureHandler(mGestureHandler);

        // NBVideoPlayerComponent 使用的触摸监听
        mTouchListenerForTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.debug(TAG, "onTouch");
                // 错误提示或者缓冲状态下，不隐藏操作栏
                if (mVideoController.isInError() || mVideoController.isBuffering()) {
                    LogUtils.debug(TAG, "onTouch, isInError or Buffering, return");
                    // Returning mIsFullScreen consumes the event only in full screen; in windowed
                    // mode it is passed on to other handlers.
                    return mIsFullScreen;
                }

                // Only ACTION_DOWN toggles the controls, so one touch sequence toggles them once.
                // The listener still gets onViewClicked for every event reaching here, with the
                // raw point as both arguments.
                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    showOrHideAll("Gesture-onTouch", !isControlsShowing(), isPlaying(), true);
                    if (mUIConfig != null && mUIConfig.alwaysShowBottomBar) {
                        showOrHideView("std_tool_bar", true, false, false);
                    }
                }
                if (mPlayerListener != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                            if (mPlayerListener != null)
                                mPlayerListener.onViewClicked(point, point);
                        }
                    });
                }
                // 全屏状态下消耗事件
                return mIsFullScreen;
            }
        };

        // With a non-Activity context mScreenUtils stays null, which turns off the volume,
        // brightness and screen-on features.
        if (mContext instanceof Activity) {
            mScreenUtils = new BeeSystemUtils((Activity) mContext);
        }

        LogUtils.debug(TAG, "initViews Finished");
    }

    private OnTouchListener mTouchListenerForTouch;

    public int setWaterMarkInfo(final int gravity, String content, final int letterSpacing, final int lineSpacing, final float textSize, final float textColor, final float alpha) {
        return -1;
    }

    /**
     * 判断当前所有的控制栏是否显示
     */
    private boolean isControlsShowing() {
        // An empty map, meaning no auto-hide plugin has reported yet, counts as hidden. Otherwise
        // any true entry makes the result true, e.g. {std_tool_bar:false, center_play_btn:true}
        // gives true.
        if (mControlsShowing.size() == 0) {
            return false;
        }
        boolean isShowing = false;
        Set<String> keys = mControlsShowing.keySet();
        if (keys != null) {
            for (String key : keys) {
                isShowing = isShowing | mControlsShowing.get(key);
            }
        }
        return isShowing;
    }

    /**
     * Only player type 5 counts; onBufferingStart uses this to decide whether to send the early
     * first-frame signal.
     */
    private boolean isMediaFlow() {
        return mPlayerType == 5;
    }

    /**
     * Needs mVideoController, because it copies appId and appVersion from it into the config
     * before the plugins see it. Live mode is applied before inflatePlugins, so the plugins are
     * built without the speed control and with start position 0.
     */
    private void parseUIConfig(UIConfig uiConfig, VideoConfig videoConfig) {
        videoConfig.appId = mVideoController.getAppId();
        videoConfig.appVersion = mVideoController.getAppVersion();
        if (mIsLive || "live".equals(videoConfig.playMode)) {
            uiConfig.showAdjustPlaySpeed = false;
            videoConfig.startPlayPos = 0;
        }
        mPluginManager.inflatePlugins(mContext, uiConfig, videoConfig, mContainer);

        // Picks the touch handler each time a config is set; switchFullScreen can swap it again
        // later.
        if ("NBVideoPlayerComponent".equals(videoConfig.businessId)) {
            mVideoController.setOnTouchListener(mTouchListenerForTouch);
        } else {
            mVideoController.setOnTouchListener(mGestureHandler);
        }
    }

    /**
     * 播放统计上报，只上报一次
     *
     * @param reportEvent - 要上报的数据
     */
    private void reportOnce(VideoReportEvent reportEvent) {
        // mHasReported is reset by play, so each play sends at most one report even though
        // realStop, onCompletion and onError all call this. In onError the report goes out first,
        // and the realStop call that follows does nothing here.
        if (mHasReported) {
            return;
        }
        VideoStatistics.reportOnePlay(reportEvent);
        mHasReported = true;
    }

    /**
     * 是否全屏播放
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * 加载海报
     *
     * @param posterPath - 海报地址
     */
    public void loadVideoThumb(String posterPath) {
        mVideoController.loadVideoThumb(posterPath);
    }

    /**
     * 设置参数配置
     *
     * @param videoConfig - 视频数据
     * @param uiConfig    - UI配置
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig) {
        // Both configs are required; a null throws before any field is replaced.
        if (videoConfig == null || uiConfig == null) {
            throw new RuntimeException("setPlayerConfig, videoConfig or uiConfig is null!");
        }
        LogUtils.debug(TAG, "setPlayerConfig, videoConfig=" + videoConfig);
        LogUtils.debug(TAG, "setPlayerConfig, uiConfig=" + uiConfig);
        mVideoConfig = videoConfig;
        mUIConfig = uiConfig;
        // extraInfo overrides UI fields. bottomBarShowMode "showWhenTap" turns off showing the bar
        // at start, and "alwaysShow" pins it. seekbarForeColor is always overwritten, with "" when
        // the key is absent. A parse exception is logged and setup continues.
        JSONObject jobj = videoConfig.extraInfo;
        if (jobj != null) {
            try {
                String mode = JSONUtils.getString(jobj, "bottomBarShowMode", "");
                if (!TextUtils.isEmpty(mode)) {
                    if ("showWhenTap".equals(mode)) {
                        mUIConfig.showBottomBarWhenStarted = false;
                    } else if ("alwaysShow".equals(mode)) {
                        mUIConfig.alwaysShowBottomBar = true;
                    }
                }
                mUIConfig.seekbarForeColor = JSONUtils.getString(jobj, "seekBarForeColor", "");
                String festivalId = JSONUtils.getString(jobj, "festivalId", "");
                if (mReportEvent != null) {
                    mReportEvent.festivalId = festivalId;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "setPlayerConfig, parse extraInfo exception");
            }
        }
        mReportEvent.businessId = videoConfig.businessId;
        mReportEvent.videoVid = videoConfig.videoId;
        mReportEvent.productType = videoConfig.playMode;
        // Prefix order matters: "https" is tested before "http" because every https value also
        // starts with "http". Examples: an "rtmp" value gives rtmp/net, an absolute path starting
        // with "/" gives file/local, and a bare id gives id/net. Empty ids leave the previous
        // format fields unchanged.
        if (!TextUtils.isEmpty(mReportEvent.videoVid)) {
            if (mReportEvent.videoVid.startsWith("https")) {
                mReportEvent.protoFormat = "https";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("http")) {
                mReportEvent.protoFormat = "http";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("rtmp")) {
                mReportEvent.protoFormat = "rtmp";
                mReportEvent.playWay = "net";
            } else if (mReportEvent.videoVid.startsWith("/")) {
                mReportEvent.protoFormat = "file";
                mReportEvent.playWay = "local";
            } else {
                mReportEvent.protoFormat = "id";
                mReportEvent.playWay = "net";
            }
        }
        // The plugins are inflated from the merged config before the controller receives it.
        parseUIConfig(mUIConfig, mVideoConfig);
        mVideoController.setVideoConfigure(mVideoConfig);
        // The listener is removed before it is added again; onReleased removes it when the core
        // reports release.
        NetworkUtil.getInstance().removeNetworkListener(mNetworkListener);
        NetworkUtil.getInstance().addNetworkListener(mNetworkListener);
    }

    /**
     * 展示播放速度调节按钮
     */
    public void showOrHidePlaySpeedPlugin() {
        LogUtils.debug(TAG, "showOrHidePlaySpeedPlugin");
        // Toggles the speed panel; does nothing when the plugin was never inflated or was removed
        // in onPrepared for short videos.
        BaseUIPlugin speedPlugin = mPluginManager.getPlugin("adjust_play_speed");
        if (speedPlugin != null) {
            if (speedPlugin.isShowing()) {
                speedPlugin.hideControl(false);
            } else {
                speedPlugin.showControl(false, false);
            }
        }
    }

    /**
     * 设置屏幕方向
     */
    public void setScreenDirection(int screenDirection) {
        mScreenDirection = screenDirection;
    }

    public int getScreenDirection() {
        return mScreenDirection;
    }

    /**
     * 是否可停留在播放结束状态
     */
    public void setStopStateWhenCompleted(boolean freezing) {
        if (mVideoController != null) {
            mVideoController.setStopStateWhenCompleted(freezing);
        }
    }

    /**
     * 暂停播放，会设置成用户暂停状态
     */
    public void pause() {
        LogUtils.debug(TAG, "pause");
        // Marks the pause as made by the user, so a later return to Wi-Fi does not resume it.
        pause(PauseAction.ACTION_USER);
    }

    /**
     * 暂停播放
     *
     * @param type - 暂停类型
     */
    public void pause(PauseAction type) {
        LogUtils.debug(TAG, "pause, type=" + type);
        // The reason is stored before pausing so that onNetworkChanged can read it later.
        mPauseType = type;
        mVideoController.pausePlay();
    }

    /**
     * 开始播放
     */
    public void play() {
        LogUtils.debug(TAG, "play");
        // While the mobile-network prompt is showing, the request is logged and dropped, and
        // mHasReported keeps its value. This also blocks the resume after a gesture seek.
        LazyLoadView networkView = mPluginManager.getPlugin("network_prompt");
        if (networkView != null && networkView.isShowing()) {
            LogUtils.error(TAG, "play when network hint is showing");
            return;
        }
        // Clearing the flag allows one new report for this play.
        mHasReported = false;
        mVideoController.startPlay();
    }

    /**
     * 开始播放
     *
     * @param position - 开始播放时的时间点 (ms)
     */
    public void play(long position) {
        LogUtils.debug(TAG, "play, time=" + position);
        LazyLoadView networkView = mPluginManager.getPlugin("network_prompt");
        if (networkView != null && networkView.isShowing()) {
            LogUtils.error(TAG, "play when network hint is showing");
            return;
        }
        mHasReported = false;
        // The controller takes the start position as an int number of ms.
        mVideoController.startPlay((int) position);
    }

    /**
     * 停止播放并上报统计
     */
    public void realStop(boolean isKeepOsPlayer) {
        // Resets the first-play state before stopping, so the next file-size callback runs the
        // network check again and MediaFlow buffering can send first-frame again. The report goes
        // out after the stop.
        mFirstPlay = true;
        mBufferFirstFrameSent = false;
        mVideoController.stopPlay(isKeepOsPlayer);
        reportOnce(mReportEvent);
    }

    /**
     * 用户退出时停止播放
     */
    public void stop() {
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "stop, this=" + this);
        // exitWay is set before realStop so the report records a user exit; onCompletion sets
        // "completion" instead.
        mReportEvent.exitWay = "userexit";
        realStop(true);
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "stop finished, this=" + this);
    }

    /**
     * 释放播放器
     */
    public void release() {
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "release, this=" + this);
        // Does not stop playback or send a report. Plugins and the network listener are dropped in
        // onReleased when the core reports the release.
        mVideoController.releasePlayer();
        LogUtils.debug("BeeVideoPlayerView-ReleaseCall", "release finished, this=" + this);
    }

    /**
     * seek到指定时间
     *
     * @param msec - 目标时间点 (ms)
     */
    public void seek(long msec) {
        LogUtils.debug(TAG, "seek, time=" + msec);
        // 边界判断
        if (msec < 0) {
            msec = 0;
        }
        mVideoController.seekTo(msec);
    }

    /**
     * 设置播放音量
     *
     * @param isMute - true静音，false正常
     */
    public void mute(boolean isMute) {
        LogUtils.debug(TAG, "mute, mute=" + isMute);
        // The toolbar is updated as well so its mute state matches the core.
        mVideoController.setMute(isMute);
        IPlayerPlugin toolbarPlugin = mPluginManager.getPlugin("std_tool_bar");
        if (toolbarPlugin != null) {
            toolbarPlugin.setMute(isMute);
        }
    }

    /**
     * 设置播放速度
     *
     * @param rate - 播放速率
     */
    public void setPlayRate(final float rate) {
        // The rate is stored and applied at once. The bus event and the listener callback are
        // posted with View.post, so they run later on the UI thread, after this call returns.
        playRate = rate;
        LogUtils.debug(TAG, "setPlayRate, rate=" + rate);
        mVideoController.setPlayRate(rate);
        post(new Runnable() {
            @Override
            public void run() {
                PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/player_speed_changed");
                playerEvent.key = "Speed";
                playerEvent.value = rate;
                mEventBus.post(playerEvent);
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction(ACTION_TOOLBAR_SPEED, rate);
                }
            }
        });
    }

    /**
     * 视频方向旋转
     *
     * @param degree - 旋转角度
     */
    public void setVideoRotation(int degree) {
        mVideoController.setVideoRotation(degree);
    }

    /**
     * 切换全屏播放与窗口播放
     */
    public void switchFullScreen(final boolean screen) {
        // Runs on the UI thread. A request for the current state returns at once, so the listener,
        // toolbar and bus are notified only on a real change.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "switchFullScreen, current mIsFullScreen=" + mIsFullScreen + ", request fullscreen=" + screen);
                if (mIsFullScreen == screen) {
                    return;
                }
                mIsFullScreen = screen;
                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction(ACTION_TOOLBAR_FULLSCREEN, mIsFullScreen);
                }

                BaseUIPlugin controlbar = mPluginManager.getPlugin("std_tool_bar");
                if (controlbar != null && controlbar instanceof StdToolbarPlugin) {
                    ((StdToolbarPlugin) controlbar).setFullScreen(mIsFullScreen);
                }
                // NBVideoPlayerComponent 非全屏时使用触摸监听，其他情况使用手势处理
                if (mVideoConfig != null && "NBVideoPlayerComponent".equals(mVideoConfig.businessId) && !mIsFullScreen) {
                    mVideoController.setOnTouchListener(mTouchListenerForTouch);
                } else {
                    mVideoController.setOnTouchListener(mGestureHandler);
                }
                // Entering full screen shows the top toolbar; it auto-hides unless the network
                // prompt is showing, in which case it stays up next to the prompt.
                if (mIsFullScreen) {
                    // 全屏时默认展示上部工具栏，且不自动隐藏
                    boolean autoHide = !isControlShowing("network_prompt");
                    showOrHideView("top_tool_bar", true, autoHide, false);
                }
                if (mEventBus != null) {
                    PlayerEvent playerEvent = new PlayerEvent("beebus://ui/screen_mode_changed");
                    mEventBus.post(playerEvent);
                }
            }
        });
    }

    /**
     * 判断播放器是否播放中
     */
    public boolean isPlaying() {
        return mVideoController.isPlaying();
    }

    /**
     * 播放器是否处于暂停状态
     */
    public boolean isPaused() {
        return mVideoController.isPaused();
    }

    /**
     * 截图
     *
     * @return - 截取的图片
     */
    public Bitmap capture() {
        return mVideoController.capture();
    }

    /**
     * 获取播放视频长度
     *
     * @return - 视频长度，ms
     */
    public long getDuration() {
        // Value cached in onPrepared, not read from the core; 0 before the first prepare.
        return mDuration;
    }

    /**
     * 返回当前播放时间点
     *
     * @return - 当前播放时间点，ms
     */
    public long getCurrentPosition() {
        return mVideoController.getCurrentPosition();
    }

    /**
     * 获取播放速度
     *
     * @return - 播放速度
     */
    public float getPlayRate() {
        return playRate;
    }

    public BeeEventBus getEventBus() {
        return mEventBus;
    }

    /**
     * 设置appId
     */
    public void setAppId(String appId, String appVersion) {
        LogUtils.debug(TAG, "setAppId, appId=" + appId);
        mVideoController.setAppId(appId, appVersion);
        mReportEvent.sourceAppId = appId;
    }

    /**
     * 设置视频播放监听事件
     *
     * @param playerListener - 监听接口
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener playerListener) {
        mPlayerListener = playerListener;
        mPluginManager.setBeeVideoPlayerListener(playerListener);
    }

    /**
     * 获取UI类型
     */
    public int getPlayerType() {
        return mPlayerType;
    }

    public void runOnUIThread(Runnable run) {
        // Null is ignored. On the main thread the runnable runs synchronously, before this
        // returns; from any other thread it is queued on mMainHandler.
        if (run == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            run.run();
        } else {
            mMainHandler.post(run);
        }
    }

    /**
     * 显示或隐藏所有控制栏
     *
     * @param action       - 动作
     * @param isShow       - true显示，false隐藏
     */
    public void showOrHideAll(String action, boolean isShow, boolean needPlayBtn, boolean autoHide) {
        // In windowed mode the top toolbar is always hidden, and the speed panel is closed
        // whatever isShow is.
        LogUtils.debug(TAG, "showOrHideAll, Action=" + action + ", show=" + isShow);
        showOrHideView("std_tool_bar", isShow, needPlayBtn, autoHide);
        showOrHideView("center_play_btn", isShow, needPlayBtn, autoHide);
        showOrHideView("close_btn", isShow, needPlayBtn, autoHide);
        if (mIsFullScreen) {
            showOrHideView("top_tool_bar", isShow, needPlayBtn, autoHide);
        } else {
            showOrHideView("top_tool_bar", false, false, false);
        }
        showOrHideView("adjust_play_speed", false, false, false);
    }

    /**
     * 设置当前播放器控制栏显示隐藏状态
     *
     * @param controlTag - 控制栏标识
     * @param isShow     - false隐藏，true显示
     */
    public void showOrHideView(String controlTag, boolean isShow, boolean needPlayBtn, boolean autoHide) {
        // All visibility changes go through PluginManager by tag; the three flags are passed on
        // unchanged.
        mPluginManager.showOrHidePlugin(controlTag, isShow, needPlayBtn, autoHide);
    }

    /**
     * 从界面移除插件
     *
     * @param tag - 插件标签
     */
    public void removeUIPlugin(String tag) {
        LogUtils.debug(TAG, "removeUIPlugin, tag=" + tag);
        // Empty or null tags are ignored.
        if (!TextUtils.isEmpty(tag) && mPluginManager != null) {
            mPluginManager.removePlugin(tag);
        }
    }

    /**
     * 获取手势触点
     *
     * @param x - x坐标
     * @param y - y坐标
     */
    public Point getTouchPoint(int x, int y) {
        return mVideoController.getTouchPoint(x, y);
    }

    public void setControlsVisChanged(boolean isShow, BaseUIPlugin plugin, String tag) {
        // Only auto-hide plugins are recorded, with their real isShowing state; isShow is only
        // logged. The click and touch toggles read this map through isControlsShowing.
        if (plugin == null || TextUtils.isEmpty(tag)) {
            return;
        }

        boolean isControlShowing = plugin.isShowing();
        boolean isAutoHide = plugin.isAutoHide();
        LogUtils.debug(TAG, "setControlsVisChanged, tag=" + tag + ", isControlShowing=" + isControlShowing + ", isShow=" + isShow + ", isAutoHide=" + isAutoHide);
        if (isAutoHide) {
            mControlsShowing.put(tag, isControlShowing);
        }
    }

    public void addViewWithTAG(String tag, BaseUIPlugin view) {
        mPluginManager.addViewWithTAG(tag, view);
    }

    public void removeViewWithTAG(String tag) {
        mPluginManager.removeViewWithTAG(tag);
    }

    /**
     * Showing puts up both the hint and the prompt, hides the normal controls but keeps the close
     * button, adds the top toolbar in full screen, and sends onFirstFrameRendered. Hiding removes
     * only the network views and does not bring other controls back.
     */
    private void showOrHideNetworkView(boolean show) {
        if (show) {
            showOrHideView("network_hint", true, true, true);
            showOrHideView("network_prompt", true, false, false);
            showOrHideAll("NetHint-showHint", false, false, false);
            showOrHideView("close_btn", true, false, false);
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", true, false, false);
            }
            if (mPlayerListener != null) {
                mPlayerListener.onFirstFrameRendered();
            }
        } else {
            showOrHideView("network_hint", false, false, false);
            showOrHideView("network_prompt", false, false, false);
            if (mIsFullScreen) {
                showOrHideView("top_tool_bar", false, false, false);
            }
        }
    }

    public void setLive(boolean isLive) {
        mIsLive = isLive;
    }

    public long getVideoFileSize() {
        return mVideoFileSize;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Returns false for tags that were never inflated.
     */
    public boolean isControlShowing(String tag) {
        LazyLoadView plugin = mPluginManager.getPlugin(tag);
        if (plugin == null) {
            return false;
        }
        return plugin.isShowing();
    }

    /**
     * Applies only when the bottom toolbar is a StdToolbarPlugin; otherwise this does nothing.
     */
    private void setSeekbarEnabled(boolean enabled) {
        BaseUIPlugin controlbar = mPluginManager.getPlugin("std_tool_bar");
        if (controlbar != null && controlbar instanceof StdToolbarPlugin) {
            ((StdToolbarPlugin) controlbar).setSeekbarEnabled(enabled);
        }
    }

    /**
     * Puts the controls in an idle state: seeking off, progress at 0 of mDuration, not playing,
     * every hint and control hidden except the close button, and the seekbar disabled until
     * onPlaying turns it on again. mDuration and the playback itself are left unchanged.
     */
    private void resetControls() {
        LogUtils.debug(TAG, "resetControls");
        mPluginManager.notifySeeking(false);
        mPluginManager.notifyUpdateProgress(0, mDuration, -1);
        mPluginManager.notifyPlaying(false);
        // 隐藏所有视图
        showOrHideView("std_tool_bar", false, false, false);
        showOrHideView("slice_progress_bar", false, false, false);
        showOrHideView("center_play_btn", false, false, false);
        // 关闭按钮常驻
        showOrHideView("close_btn", true, false, false);
        showOrHideView("buffering_hint", false, false, false);
        showOrHideView("error_hint", false, false, false);
        showOrHideView("network_prompt", false, false, false);
        showOrHideNetworkView(false);
        setSeekbarEnabled(false);
    }

    /**
     * Hides only a plugin that exists and is showing, so callbacks can call this on every progress
     * update at little cost.
     */
    private void hideIfShow(String tag) {
        LazyLoadView controlView = mPluginManager.getPlugin(tag);
        if (controlView != null && controlView.isShowing()) {
            controlView.hideControl(false);
        }
    }

    /**
     * Runs only after the first-play check has cleared mFirstPlay, and never for cached or local
     * videos, since those do not need the network.
     */
    private NetworkUtil.NetworkListener mNetworkListener = new NetworkUtil.NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkUtil.Network oldNet, NetworkUtil.Network net) {
            LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, ot=" + oldNet + ", nt=" + net);
            // 本地视频、网络缓存视频不用处理
            if (mVideoController.isCurrentVideoCachedOrLocal()) {
                return;
            }
            if (mFirstPlay) {
                return;
            }

            // Ordinals from NETWORK_MOBILE_FAST up to but not including NETWORK_NONE count as
            // mobile. A switch from Wi-Fi or no network to mobile shows the prompt; playback is
            // paused only at mobileNetHintLevel 2 or above, while lower levels keep playing under
            // the prompt.
            if ((oldNet == NetworkUtil.Network.NETWORK_WIFI || oldNet == NetworkUtil.Network.NETWORK_NONE) && net.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() && net.ordinal() < NetworkUtil.Network
                .NETWORK_NONE.ordinal()) {
                LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, wifi switched to mobile net");

                if (mAllowPlayIn4G) {
                    return;
                }

                showOrHideNetworkView(true);
                if (isPlaying()) {
                    if (mUIConfig != null && mUIConfig.mobileNetHintLevel >= 2) {
                        pause(PauseAction.ACTION_NETWORK);
                    }
                }
            } else if (net == NetworkUtil.Network.NETWORK_WIFI && oldNet.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() && oldNet.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()) {
                // The opposite switch, from mobile to Wi-Fi, hides the prompt and may resume
                // playback.
                LogUtils.error(TAG + "NetworkUtil", "onNetworkChanged, mobile net switch to wifi");
                if (mAllowPlayIn4G) {
                    return;
                }
                // 隐藏4G提示
                showOrHideNetworkView(false);
                // 仅在网络暂停或默认暂停状态下恢复播放
                if (isPaused() && (mPauseType == PauseAction.ACTION_NETWORK || mPauseType == PauseAction.ACTION_DEFAULT) && !mFirstPlay) {
                    // Example: a pause made by the network path (ACTION_NETWORK) resumes here,
                    // while a pause() call made by the user (ACTION_USER) stays paused.
                    play();
                }
            }
        }
    };

    /**
     * 播放器状态回调
     */
    public final class PlayerStateListener implements IStateInfoListener {
        /**
         * Counts consecutive progress updates rejected during an accurate seek, capped by
         * maxSeekErrorCount, which is read from config with 6 as the default.
         */
        int seekErrorCount = 0;
        int maxSeekErrorCount = ConfigUtils.getConfigInt("beevideo_seek_skip_error_count", 6);

        /**
         * Private, so only the outer class can create the listener it hands to the controller.
         */
        private PlayerStateListener() {
        }

        @Override
        public void onVideoFileSizeChanged(long size) {
            LogUtils.debug(TAG, "onVideoFileSizeChanged, fileSize=" + size);
            // The file size also feeds the mobile-network prompt, which uses it for the flow-rate
            // hint when showFlowRate is set.
            mVideoFileSize = size;
            if (mPluginManager.getPlugin("network_prompt") != null) {
                ((MobileNetPromptPlugin) mPluginManager.getPlugin("network_prompt")).setFlowRate(mUIConfig.showFlowRate, size);
            }

            // The first-play network check runs at the first file-size callback of a playback, and
            // only when mobileNetHintLevel is above 0. On a mobile network it shows the prompt
            // and, at level 2 or above, arms the pause at prepare. Otherwise it sends
            // onFirstFrameRendered directly, unless hideBottomBarWhenPoster is set.
            if (mFirstPlay && mUIConfig.mobileNetHintLevel > 0) {
                mFirstPlay = false;
                NetworkUtil.Network network = NetworkUtil.getInstance().getNetwork(mContext);
                switch (network) {
                    case NETWORK_MOBILE_FAST:
                    case NETWORK_MOBILE_MIDDLE:
                    case NETWORK_MOBILE_SLOW:
                        // 移动网络下展示提示，提示级别>=2时准备完成后暂停
                        if (mUIConfig.mobileNetHintLevel >= 2) {
                            mPauseWhenPrepared = true;
                        }
                        showOrHideNetworkView(true);
                        break;
                    default:
                        if (!mUIConfig.hideBottomBarWhenPoster && mPlayerListener != null) {
                            mPlayerListener.onFirstFrameRendered();
                        }
                        break;
                }
            }
        }

        @Override
        public void onInited() {
            LogUtils.debug(TAG, "onInited");
        }

        @Override
        public void onPrepared(Bundle bundle) {
            LogUtils.debug(TAG, "onPrepared, bundle=" + bundle);
            // Marks the play as successful for the report; onError can overwrite this later.
            mReportEvent.status = "success";
            mReportEvent.statusCode = 0;

            if (bundle != null) {
                // The duration is fixed at the first prepare, and later prepares keep it. A bundle
                // with no "duration" key gives the default 100; only a reported value of 0 or less
                // falls back to videoDuration in seconds, e.g. 15 becomes 15000 ms.
                if (mDuration <= 0) {
                    mDuration = bundle.getLong("duration", 100);
                    if (mDuration <= 0) {
                        mDuration = mVideoConfig.videoDuration * 1000L;
                    }

                    // Example: a threshold of 30 with a 20000 ms video compares 30 against 20, so
                    // the speed control is removed; a negative threshold always removes it. The
                    // removal runs on the main thread because it changes plugin views.
                    int showPlayRateThreshold = mUIConfig.showPlayRateThreshold;
                    // 视频时间小于阈值，不展示功能按钮
                    if (showPlayRateThreshold < 0 || showPlayRateThreshold > (mDuration / 1000)) {
                        RunnableUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                removeUIPlugin("adjust_play_speed");
                                BaseUIPlugin topBar = mPluginManager.getPlugin("top_tool_bar");
                                if (topBar != null && topBar instanceof TopToolbarPlugin) {
                                    ((TopToolbarPlugin) topBar).setNeedAdjustSpeed(false);
                                }
                            }
                        });
                    }
                }

                // Keeps the loop end inside the video, e.g. loopingStopPos 90000 with a 60000 ms
                // duration becomes 60000.
                if (mVideoConfig.selfLooping && mVideoConfig.loopingStopPos > mDuration) {
                    mVideoConfig.loopingStopPos = mDuration;
                }

                LogUtils.debug(TAG, "onPrepared, duration=" + mDuration);
                // The bottom toolbar is initialized at position 0 with the duration, the mute
                // state and the visibility flags from mUIConfig.
                IPlayerPlugin controlbar = mPluginManager.getPlugin("std_tool_bar");
                if (controlbar != null) {
                    Bundle controlParams = new Bundle();
                    controlParams.putLong("timePos", 0);
                    controlParams.putLong("duration", mDuration);
                    controlParams.putBoolean("isMute", mVideoController.isMute());
                    controlParams.putBoolean("showControlBar", mUIConfig.showControlBar && mUIConfig.needBottomToolbar);
                    controlParams.putBoolean("showMute", mUIConfig.showMuteBtn);
                    controlParams.putBoolean("showFullScreen", mUIConfig.showFullScreenBtn);
                    controlParams.putBoolean("showPlayBtn", mUIConfig.showPlayBtn);
                    controlParams.putBoolean("isFullScreen", mIsFullScreen);
                    if (mUIConfig.useUserBackground) {
                        if (controlbar instanceof StdToolbarPlugin) {
                            ((StdToolbarPlugin) controlbar).setToolbarBackground(mUIConfig.bottomBackground);
                        }
                    }
                    controlbar.setInitParams(controlParams);
                }

                // 回调通知
                final Bundle bundleInfo = bundle;
                // playerPrepared is sent only when the core supplied a bundle.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPrepared(bundleInfo);
                        }
                    }
                });
            }
            // Runs even when the bundle is null. ACTION_NETWORK is used so that a later return to
            // Wi-Fi can resume playback.
            if (mPauseWhenPrepared) {
                mPauseWhenPrepared = false;
                pause(PauseAction.ACTION_NETWORK);
            }
        }

        @Override
        public void onProgressUpdate(final long position, long secondaryProgress) {
            LogUtils.debug(TAG, "onProgressUpdate, val=" + position);
            // In accurate-seek mode the seek counts as done at the first progress update near the
            // target. Example: target 10000 and position 9700 differ by 300, which is over 200, so
            // the update is rejected unless the target is within 1000 ms of the end. After
            // maxSeekErrorCount rejections (6 by default) the next update is accepted anyway.
            if (mIsAccurateSeek && mIsSeeking) {
                // 精确seek时，进度与目标位置偏差较大则忽略，最多忽略 maxSeekErrorCount 次
                if (Math.abs(mSeekDstPos - position) > 200 && Math.abs(mSeekDstPos - mDuration) > 1000) {
                    LogUtils.warn(TAG, "onProgressUpdate, is accurate seek but progress error, val=" + position
                            + ", mSeekDstPos=" + mSeekDstPos + ", do nothing!!!" + seekErrorCount);
                    if (++seekErrorCount <= maxSeekErrorCount) {
                        return;
                    }
                }
                mPluginManager.notifySeeking(false);
                if (mPlayerListener != null) {
                    RunnableUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerListener != null) {
                                mPlayerListener.playerSeekComplete(true);
                            }
                        }
                    });
                }
                mIsSeeking = false;
                LogUtils.debug(TAG, "onProgressUpdate, is accurate seek and is seeking, send seekComplete");
            }
            // Every update that reaches here clears the rejection counter.
            seekErrorCount = 0;
            IPlayerPlugin controlbar = mPluginManager.getPlugin("std_tool_bar");
            if (controlbar != null) {
                controlbar.updateProgress(position, secondaryProgress, mDuration, -1);
            }
            IPlayerPlugin sliceBar = mPluginManager.getPlugin("slice_progress_bar");
            if (sliceBar != null) {
                sliceBar.updateProgress(position, secondaryProgress, mDuration, -1);
            }
            hideIfShow("place_holder");
            hideIfShow("error_hint");
            // Play time for the report grows by 500 on every progress callback; the bitrate, fps
            // and duration fields are refreshed at the same time.
            mReportEvent.playDuration += 500;
            mReportEvent.avgVideoBitrate = mVideoController.getAvgVideoBps();
            mReportEvent.avgVideoFps = mVideoController.getVideoFps();
            mReportEvent.videoDuration = mDuration;
            // The self-loop needs a start of 0 or more and a stop after the start. Example: with
            // start 2000 and stop 8000, a position of 8100 seeks back to 2000.
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0
                    && mVideoConfig.loopingStopPos > mVideoConfig.loopingStartPos
                    && position > mVideoConfig.loopingStopPos) {
                LogUtils.info(TAG, "onProgressUpdate, Self Looping reach end point");
                mVideoController.seekTo(mVideoConfig.loopingStartPos);
            }
            // 回调通知
            if (mPlayerListener != null) {
                // The listener gets the position, the accumulated play duration and the total
                // duration on the main thread.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.onProgressUpdate(position, mReportEvent.playDuration, mDuration);
                        }
                    }
                });
            }
        }

        @Override
        public void onSeekStart(long position) {
            LogUtils.debug(TAG, "onSeekStart");
            // The close button is forced visible for the whole seek.
            showOrHideView("close_btn", true, false, false);
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerSeeking();
                        }
                    }
                });
            }
            // These flags are set after the listener is notified; onProgressUpdate uses them to
            // detect when the seek ends.
            mIsSeeking = true;
            mSeekDstPos = position;
        }

        @Override
        public void onSeekComplete(Bundle bundle) {
            // With accurate seek this callback does nothing, and onProgressUpdate reports
            // completion instead.
            LogUtils.debug(TAG, "onSeekComplete");
            // 精确seek时由进度回调通知seek完成
            if (mIsAccurateSeek) {
                LogUtils.warn(TAG, "onSeekComplete, is accurate seek, do nothing");
                return;
            }
            mPluginManager.notifySeeking(false);
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerSeekComplete(true);
                        }
                    }
                });
            }
            mIsSeeking = false;
        }

        @Override
        public void onCompletion(Bundle bundle) {
            LogUtils.debug(TAG, "onCompletion");
            // 播放完成状态上报
            mReportEvent.exitWay = "completion";
            // The report goes out before the listener is told, with exitWay "completion".
            reportOnce(mReportEvent);
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPlayCompletion();
                        }
                    }
                });
            }

            mPluginManager.notifySeeking(false);
            // A self-loop restarts from its start position even when no stop position is set, and
            // the return skips the isLooping branch.
            if (mVideoConfig.selfLooping && mVideoConfig.loopingStartPos >= 0) {
                LogUtils.debug(TAG, "onCompletion, start from " + mVideoConfig.loopingStartPos);
                mVideoController.startPlay((int) mVideoConfig.loopingStartPos);
                return;
            }
            if (mVideoConfig.isLooping) {
                // A Sight core only seeks to 0. Other cores go through play(), which is refused
                // while the network prompt is showing and resets mHasReported.
                if (mVideoController instanceof SightVideoPlayController) {
                    mVideoController.seekTo(0);
                } else {
                    play();
                }
            } else {
                // With stop-on-completion the controls are reset and the screen may sleep;
                // otherwise the progress is filled to the end and the toolbar and center play
                // button are shown for a replay.
                if (mVideoController.isStopWhenCompleted()) {
                    resetControls();
                    if (mScreenUtils != null) {
                        mScreenUtils.releaseScreenOn();
                    }
                } else {
                    mPluginManager.notifyUpdateProgress(mDuration, mDuration, -1);
                    showOrHideView("std_tool_bar", true, false, false);
                    showOrHideView("center_play_btn", true, false, false);
                }
            }
        }

        @Override
        public void onPaused() {
            LogUtils.debug(TAG, "onPaused");
            // Pausing releases keep-screen-on; onPlaying takes it again.
            if (mScreenUtils != null) {
                mScreenUtils.releaseScreenOn();
            }
            mPluginManager.notifyPlaying(false);
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPaused();
                        }
                    }
                });
            }
        }

        @Override
        public void onStopped() {
            LogUtils.debug(TAG, "onStopped");
            // Stopping releases keep-screen-on and marks the plugins as not playing before the
            // controls are reset.
            if (mScreenUtils != null) {
                mScreenUtils.releaseScreenOn();
            }
            mPluginManager.notifyPlaying(false);
            // 仅重置控制界面，不重置时间变量
            resetControls();
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerStopped();
                        }
                    }
                });
            }
            // Pending states are cleared after the stop, so the next playback starts with no armed
            // pause and no mobile-data consent.
            mPauseWhenPrepared = false;
            mAllowPlayIn4G = false;
            mEventBus.post(new PlayerEvent("beebus://playerinfo/player_stopped"));
        }

        @Override
        public void onPlaying() {
            LogUtils.debug(TAG, "onPlaying");
            // Playback keeps the screen on and enables the seekbar; resetControls disables it, and
            // only this callback turns it back on.
            if (mScreenUtils != null) {
                mScreenUtils.keepScreenOn();
            }
            mPluginManager.notifyPlaying(true);
            setSeekbarEnabled(true);
            // 回调通知
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerPlaying();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingStart() {
            LogUtils.debug(TAG, "onBufferingStart");
            // The buffering hint appears only while playing or paused, so buffering before the
            // first start shows no hint. The center play button is always hidden.
            if (isPlaying() || isPaused()) {
                showOrHideView("buffering_hint", true, false, false);
            }
            // For MediaFlow only, the first buffering of a playback stands in for the first-frame
            // signal, at most once per playback through mBufferFirstFrameSent.
            if (!mUIConfig.hideBottomBarWhenPoster && isMediaFlow() && mFirstPlay && !mBufferFirstFrameSent && mPlayerListener != null) {
                mBufferFirstFrameSent = true;
                mPlayerListener.onFirstFrameRendered();
            }
            showOrHideView("center_play_btn", false, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerBuffering();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingUpdate(int progress, Bundle bundle) {
            LogUtils.debug(TAG, "onBufferingUpdate, var1=" + progress);
        }

        @Override
        public void onBufferingComplete(Bundle bundle) {
            LogUtils.debug(TAG, "onBufferingComplete");
            // Hides the buffering hint and tells the listener on the main thread.
            showOrHideView("buffering_hint", false, false, false);
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerBufferingEnd();
                        }
                    }
                });
            }
        }

        @Override
        public boolean onInfo(int infoCode, String tag, Bundle bundle) {
            LogUtils.debug(TAG, "onInfo, var=" + infoCode);
            // The listener is called directly on the core's calling thread, not through
            // runOnUIThread, and the method always returns true.
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerInfo(infoCode, tag, bundle);
            }
            return true;
        }

        @Override
        public void onRealVideoStart() {
            LogUtils.debug(TAG, "onRealVideoStart");
            if (mPlayerListener != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 底层渲染第一帧回调
                        if (mPlayerListener != null) {
                            mPlayerListener.onFirstFrameRendered();
                        }

                        // Runs only when a listener is set; the bottom bar is then shown on the
                        // first real frame when both showBottomBarWhenStarted and
                        // hideBottomBarWhenPoster are true.
                        if (mUIConfig.showBottomBarWhenStarted && mUIConfig.hideBottomBarWhenPoster) {
                            showOrHideView("std_tool_bar", true, false, false);
                        }
                    }
                });
            }
        }

        @Override
        public void onReleased() {
            LogUtils.debug(TAG, "onReleased, release controls now!");
            // On release all plugins are dropped and the network listener is removed.
            mPluginManager.releaseAllPlugins();
            NetworkUtil.getInstance().removeNetworkListener(mNetworkListener);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, Bundle bundle) {
            LogUtils.debug(TAG, "onVideoSizeChanged, " + width + "x" + height);
            mVideoWidth = width;
            mVideoHeight = height;
            // The definition is stored as "widthxheight", e.g. "1280x720"; the listener is called
            // directly with a null bundle.
            mReportEvent.videoDefinition = width + "x" + height;
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(mVideoWidth, mVideoHeight, null);
            }
        }

        @Override
        public void onError(int errorCode, String tag, Bundle bundle, boolean isUpsError) {
            LogUtils.warn(TAG, "onError, code=" + errorCode + ", msg=" + tag + ", isUpsError=" + isUpsError);
            // what starts at 0 and is replaced by tag parsed as an int, or by errorCode when tag
            // is not a number: a tag "12" gives 12, while a tag "timeout" gives errorCode.
            int what = 0;
            mReportEvent.status = "fail";
            mReportEvent.statusCode = errorCode;
            // For UPS errors the report status stays "fail" but with statusCode 0.
            if (isUpsError) {
                mReportEvent.statusCode = 0;
            }
            try {
                what = Integer.parseInt(tag);
            } catch (Exception e) {
                LogUtils.printException(TAG, e);
                what = errorCode;
            }
            // The report goes out before the stop, so realStop's own reportOnce call at the end
            // does nothing.
            reportOnce(mReportEvent);
            BaseUIPlugin errorHint = mPluginManager.getPlugin("error_hint");
            if (errorHint != null && errorHint instanceof ErrorHintPlugin) {
                ((ErrorHintPlugin) errorHint).setErrorHint(errorCode, what);
            }
            // After the reset, the place_holder plugin is shown if it exists, otherwise the error
            // hint; the network views are hidden as well.
            resetControls();
            showOrHideNetworkView(false);
            if (mPluginManager.getPlugin("place_holder") != null) {
                showOrHideView("place_holder", true, false, false);
            } else {
                showOrHideView("error_hint", true, false, false);
            }
            // 回调通知
            if (mPlayerListener != null) {
                final int errorCodeValue = errorCode;
                final Bundle errorParams = bundle;
                final String errorTag = tag;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerListener != null) {
                            mPlayerListener.playerError(errorCodeValue, errorTag, errorParams);
                        }
                    }
                });
            }
            // The OS player is kept after an error, except for NBVideoPlayerComponent, which
            // passes false to stopPlay.
            realStop(!"NBVideoPlayerComponent".equals(mVideoConfig.businessId));
        }
    }

    /**
     * ACTION_DEFAULT is the initial value; this class itself sets only ACTION_USER through pause()
     * and ACTION_NETWORK through the network and prepare paths.
     */
    public enum PauseAction {
        ACTION_DEFAULT, ACTION_USER, ACTION_SEEK, ACTION_NETWORK, ACTION_UI_PAUSED
    }
}
