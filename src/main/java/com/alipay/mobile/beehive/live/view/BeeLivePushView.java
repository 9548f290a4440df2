/*
 * An Android frame layout that wraps a LivePushView and drives one live push stream. It asks for
 * camera and then microphone permission, builds and configures the inner view from a
 * LivePushConfig, and starts the preview. After that it starts, pauses, resumes and stops pushing
 * on request. Each transition goes through changeState, where LiveStateUtils accepts or refuses a
 * numeric state; accepted states can be forwarded to the ILiveListener. Lifecycle steps, errors
 * and network changes also become PushReportEvent records sent to PushStatistics. The window's
 * keep-screen-on flag is set by start and resume and cleared by pause and stop.
 */
package com.alipay.mobile.beehive.live.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.live.config.LivePushConfig;
import com.alipay.mobile.beehive.live.listeners.ILiveListener;
import com.alipay.mobile.beehive.live.statistics.PushReportEvent;
import com.alipay.mobile.beehive.live.statistics.PushStatistics;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.nebula.permission.H5PermissionCallback;
import com.alipay.mobile.nebula.util.H5NetworkUtil;
import com.alipay.mobile.nebula.util.H5Utils;

public class BeeLivePushView extends FrameLayout {

    private static final String TAG = "BeeLivePushView";

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String key;
    private Context context;
    /**
     * Stays null when the view is built from a non-Activity context; it is the host passed to
     * every permission request.
     */
    private Activity activity;
    private LivePushView pushView;
    /**
     * Its accept or refuse answer gates most side effects here: listener events, inner view calls
     * and statistics.
     */
    private LiveStateUtils stateUtils;
    private ILiveListener liveListener;
    private LivePushConfig liveConfig;

    /**
     * Copied into every report event as sourceAppId, so it is null until setAppInfo is called.
     */
    private String appId;
    /**
     * Becomes true only at the very end of a successful startLive; until then realStart goes
     * through startLive instead of starting the stream.
     */
    private boolean initialized;
    /**
     * This flag and micOpened make the 1101 and 1102 listener events fire once per session; both
     * stop and startLive reset them.
     */
    private boolean cameraOpened;
    private boolean micOpened;

    public BeeLivePushView(Context context) {
        super(context);
        init(context);
    }

    public BeeLivePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeeLivePushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only inflates the layout and creates the state helper; the inner LivePushView is not created
     * until startLive runs.
     */
    private void init(Context ctx) {
        this.context = ctx;
        if (ctx instanceof Activity) {
            this.activity = (Activity) ctx;
        }
        LayoutInflater.from(ctx).inflate(R.layout.layout_live_push_view, this);
        stateUtils = new LiveStateUtils();
    }

    /**
     * Returns true only when the config is non-null and its url is non-empty. A url without the
     * rtmp scheme still passes here and is rejected later by applyConfig.
     */
    private static boolean isConfigValid(LivePushConfig livePushConfig) {
        boolean valid = false;
        if (livePushConfig != null && !TextUtils.isEmpty(livePushConfig.url)) {
            valid = !TextUtils.isEmpty(livePushConfig.url);
        }
        return valid;
    }

    /**
     * =====================接口方法===========================
     */

    /**
     * 获取view的key
     */
    public String getKey() {
        return key;
    }

    /**
     * 判断当前是否处于推流状态
     */
    public boolean isPushing() {
        return stateUtils.isPushing();
    }

    /**
     * 暂停推流
     */
    public void pause() {
        LogUtils.logDebug(TAG, "pause");
        // The inner pause and its report happen only when state 1004 is accepted and the inner
        // view exists. The screen flag is cleared either way.
        if (changeState(1004, true)) {
            if (pushView != null) {
                pushView.pause();
                PushStatistics.report(createReportEvent("paused", 1004));
            }
        }
        keepScreenOn(false);
    }

    /**
     * 释放
     */
    public void release() {
        LogUtils.logDebug(TAG, "release");
        // stop runs first so the state, the open flags and the screen flag are reset before the
        // network listener is detached.
        stop();
        H5NetworkUtil.getInstance().removeListener(networkListener);
    }

    /**
     * 继续推流
     */
    public void resume() {
        LogUtils.logDebug(TAG, "resume");
        // Mirrors pause with state 1003, but sets the keep-screen-on flag even when the transition
        // is refused.
        if (changeState(1003, true)) {
            if (pushView != null) {
                pushView.resume();
                PushStatistics.report(createReportEvent("resumed", 1003));
            }
        }
        keepScreenOn(true);
    }

    /**
     * 设置传入的外部的appId，appVersion仅记录日志
     *
     * @param appId      外部的appId
     * @param appVersion 外部的appVersion
     */
    public void setAppInfo(String appId, String appVersion) {
        LogUtils.logDebug(TAG, "setAppInfo, appId=" + appId + ", appVersion=" + appVersion);
        this.appId = appId;
    }

    /**
     * 设置view的key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 设置配置，获得摄像头和麦克风权限后初始化推流view
     * 已初始化后不再重新初始化
     */
    public void setLiveConfig(LivePushConfig config) {
        // The config is stored before the permission prompt, and the callback reads the field
        // rather than the argument. A later setLiveConfig that lands before the grant therefore
        // wins. startLive returns at once if the view is already initialized, so a new config is
        // not applied to a running view.
        this.liveConfig = config;
        checkCameraAndMicPermission(new H5PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(boolean granted) {
                LogUtils.logWarn(TAG, "setLiveConfig, request Permission, granted="
                        + granted);
                if (granted) {
                    startLive(liveConfig);
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setLiveListener(ILiveListener listener) {
        this.liveListener = listener;
    }

    /**
     * 截屏
     */
    public void snapShot() {
        // Only logs; no snapshot is taken.
        LogUtils.logDebug(TAG, "snapShot, not implemented now");
    }

    /**
     * 开始推流
     */
    public void start() {
        LogUtils.logDebug(TAG, "start");
        // realStart runs only after both permissions are granted. Denials are already reported to
        // the listener inside checkCameraAndMicPermission, so nothing more is done here.
        checkCameraAndMicPermission(new H5PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(boolean granted) {
                if (granted) {
                    LogUtils.logDebug(TAG, "start, permission=" + granted);
                    realStart();
                }
            }
        });
    }

    /**
     * 停止推流
     */
    public void stop() {
        LogUtils.logDebug(TAG, "stop");
        // needNotify is false, so the listener gets no 1006 event. The open flags and the screen
        // flag are reset even when the state is refused.
        if (changeState(1006, false)) {
            if (pushView != null) {
                pushView.stop();
                PushStatistics.report(createReportEvent("stopped", 1006));
            }
        }
        cameraOpened = false;
        micOpened = false;
        keepScreenOn(false);
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        LogUtils.logDebug(TAG, "switchCamera");
        if (pushView != null) {
            pushView.switchCamera();
        }
    }

    /**
     * 闪光灯
     */
    public void toggleTorch() {
        LogUtils.logDebug(TAG, "toggleTorch");
        if (pushView != null) {
            pushView.toggleTorch();
        }
    }


    /**
     * ========================自己的方法====================
     */

    private void realStart() {
        LogUtils.logDebug(TAG, "realStart");
        // First call, before init: autoPush is forced on so that preview becomes ready,
        // handlePrepared calls start, permissions are checked again, and realStart then takes the
        // else branch and actually pushes.
        if (!this.initialized) {
            if (liveConfig != null) {
                liveConfig.autoPush = true;
            }
            startLive(liveConfig);
        } else {
            if (changeState(1003, true)) {
                if (pushView != null) {
                    pushView.start();
                    PushStatistics.report(createReportEvent("started", 1003));

                    // On a 4G, 3G or 2G connection, code 1100 is sent at once, the same code the
                    // network listener uses for mobile networks. This way the caller learns of a
                    // mobile link without waiting for a change event.
                    String network = H5NetworkUtil.getInstance().getNetworkString();
                    if (!TextUtils.isEmpty(network)
                            && (network.equals("4G") || network.equals("3G") || network.equals(
                                    "2G"))) {
                        notifyNetworkChanged(1100, "");
                    }
                }
            }
        }
        // Runs in both branches, even when the state change was refused or only initialization
        // ran.
        keepScreenOn(true);
    }

    private void startLive(LivePushConfig config) {
        // Guards against building a second inner view once setup has succeeded.
        if (initialized) {
            return;
        }
        // If LiveStateUtils refuses 1001, nothing is created and initialized stays false.
        if (!changeState(1001, false)) {
            return;
        }
        cameraOpened = false;
        micOpened = false;

        // The inner view is created and attached before validation. An invalid config therefore
        // leaves it attached, while initialized stays false.
        pushView = new LivePushView(context, context);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(pushView, params);

        if (!isConfigValid(config)) {
            reportError(-1000, "Param Invalid");
            return;
        }

        // Maps each inner failure to a negative code and error message for the listener: camera
        // -1302, microphone -1303, SD card -1401, disk -1400, network -1500, unknown -1000.
        pushView.setOnLiveErrorListener(new LivePushView.ILiveErrorListener() {
            @Override
            public void onCameraError() {
                LogUtils.logError(TAG, "onCameraError");
                reportError(-1302, "Camera Error");
            }

            @Override
            public void onMicError() {
                LogUtils.logError(TAG, "onMicError");
                reportError(-1303, "Microphone Error");
            }

            @Override
            public void onSDCardUnavailable() {
                LogUtils.logError(TAG, "onSDCardUnavailable");
                reportError(-1401, "SDCard Unavailable");
            }

            @Override
            public void onDiskSpaceNotEnough() {
                LogUtils.logError(TAG, "onDiskSpaceNotEnough");
                reportError(-1400, "Disk Space Not Enough");
            }

            @Override
            public void onNetWorkFailed() {
                LogUtils.logError(TAG, "onNetWorkFailed");
                reportError(-1500, "Network Failed");
            }

            @Override
            public void onUnknownError() {
                LogUtils.logError(TAG, "onUnknownError");
                reportError(-1000, "Unknown Error");
            }
        });

        pushView.setOnStateChangedListener(new LivePushView.IStateChangedListener() {
            @Override
            public void onStateChanged(LivePushView.LIVE_STATE state) {
                LogUtils.logWarn(TAG, "onState, state=" + state);
                // STATE_FINISH and STATE_CANCEL both map to 1005. STATE_PREPARED goes through
                // handlePrepared, which may start pushing automatically.
                switch (state) {
                    case STATE_PREPARED:
                        handlePrepared();
                        break;

                    case STATE_START:
                        changeState(1003, true);
                        break;
                    case STATE_FINISH:
                        changeState(1005, true);
                        break;
                    case STATE_CANCEL:
                        changeState(1005, true);
                        break;
                    case STATE_NET_CONGESTION_START:
                        notifyNetworkChanged(1000, "congestion start");
                        break;
                    case STATE_NET_CONGESTION_END:
                        notifyNetworkChanged(1001, "congestion end");
                        break;
                    case STATE_CAMERA_OPEN:
                        // The listener hears 1101 only on the first camera-open of a session;
                        // repeated inner events just keep the flag true.
                        if (!cameraOpened && liveListener != null) {
                            liveListener.onEvent(1101);
                        }
                        cameraOpened = true;
                        break;
                    case STATE_MIC_OPEN:
                        if (!micOpened && liveListener != null) {
                            liveListener.onEvent(1102);
                        }
                        micOpened = true;
                        break;
                    default:
                        break;
                }
            }
        });
        pushView.setOnNetStatusListener(new LivePushView.INetStatusListener() {
        });
        // applyConfig reads the liveConfig field, not the config argument. Both callers pass
        // liveConfig, so in practice the two are the same object.
        if (!applyConfig(pushView, liveConfig)) {
            reportError(-1000, "Param Invalid");
            return;
        }
        // The network listener is registered only on success; release removes it.
        H5NetworkUtil.getInstance().addListener(networkListener);
        this.pushView.startPreview();
        // Set last, so any early return above leaves it false. A later call can retry only if
        // LiveStateUtils accepts 1001 again.
        this.initialized = true;
    }

    /**
     * The listener's onError fires only when state -1 is accepted. The statistic with monitor type
     * pushing and the error code as statusCode is sent regardless, and 1005 is then attempted with
     * notification.
     */
    private void reportError(int event, String msg) {
        if (changeState(-1, false)) {
            if (liveListener != null) {
                liveListener.onError(event, msg);
            }
        }
        PushStatistics.report(createReportEvent("pushing", event));
        changeState(1005, true);
    }

    /**
     * Asks for camera permission first and for microphone permission only after the camera is
     * granted. A camera denial sends -1300 and a microphone denial sends -1301 to the listener,
     * and the callback then receives false. It receives true only when both are granted.
     */
    private void checkCameraAndMicPermission(H5PermissionCallback callback) {
        final String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
        final String[] micPermission = new String[]{Manifest.permission.RECORD_AUDIO};
        LogUtils.logWarn(TAG, "checkCameraAndMicPermission, request Camera Permission");
        H5Utils.requestPermissions(activity, cameraPermission, new H5PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(boolean granted) {
                LogUtils.logWarn(TAG, "checkCameraAndMicPermission, Camera Permission=" + granted);
                if (granted) {
                    LogUtils.logWarn(TAG, "checkCameraAndMicPermission, request Mic Permission");
                    H5Utils.requestPermissions(activity, micPermission, new H5PermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(boolean granted) {
                            LogUtils.logWarn(TAG, "checkCameraAndMicPermission, Mic Permission="
                                    + granted);
                            if (granted) {
                                if (callback != null) {
                                    callback.onRequestPermissionsResult(true);
                                }
                            } else {
                                if (liveListener != null) {
                                    liveListener.onError(-1301,
                                            "MicroPhone Permission Denied!");
                                }
                                if (callback != null) {
                                    callback.onRequestPermissionsResult(false);
                                }
                            }
                        }
                    });
                } else {
                    if (liveListener != null) {
                        liveListener.onError(-1300,
                                "Camera Permission Denied!");
                    }
                    if (callback != null) {
                        callback.onRequestPermissionsResult(false);
                    }
                }
            }
        });
    }

    private boolean applyConfig(LivePushView livePushView, LivePushConfig config) {
        if (config == null || livePushView == null) {
            return false;
        }
        LogUtils.logDebug(TAG, "setPushConfig, config=" + config);
        // rtmp url
        if (TextUtils.isEmpty(config.url) || !config.url.startsWith("rtmp://")) {
            return false;
        }
        livePushView.setPushUrl(config.url);

        // mode: 0 = SD, 1 = HD, 2 = FHD
        if (TextUtils.isEmpty(config.mode) || "SD".equalsIgnoreCase(config.mode)) {
            livePushView.setLiveResolution(0);
        } else if ("HD".equalsIgnoreCase(config.mode)) {
            livePushView.setLiveResolution(1);
        } else if ("FHD".equalsIgnoreCase(config.mode)) {
            livePushView.setLiveResolution(2);
        } else {
            livePushView.setLiveResolution(0);
        }

        // Focus mode
        livePushView.setAutoFocus(config.autoFocus);

        // enable camera
        livePushView.setCameraEnable(config.enableCamera);

        // orientation: 0 = horizontal, 1 = vertical
        if (!TextUtils.isEmpty(config.orientation) && !"vertical".equalsIgnoreCase(config.orientation)) {
            if ("horizontal".equalsIgnoreCase(config.orientation)) {
                livePushView.setLiveOrientation(0);
            } else {
                livePushView.setLiveOrientation(1);
            }
        } else {
            livePushView.setLiveOrientation(1);
        }

        // facing: 0 = front, 1 = back
        if ("front".equals(config.devicePosition)) {
            livePushView.setCameraFacing(0);
        } else if ("back".equals(config.devicePosition)) {
            livePushView.setCameraFacing(1);
        }

        // beauty, -1 disables it
        int beautyLevel = (int) liveConfig.beautyLevel;
        if (beautyLevel <= 0) {
            beautyLevel = -1;
        } else if (beautyLevel > 90) {
            beautyLevel = 90;
        }
        livePushView.setBeautyValue(beautyLevel);
        return true;
    }

    private void handlePrepared() {
        // Ignores the prepared event when there is no inner view or no config.
        if (pushView == null || liveConfig == null) {
            return;
        }
        LogUtils.logDebug(TAG, "handlePrepared");
        // Mute is applied and auto push is considered only when LiveStateUtils accepts 1002.
        // autoPush is the flag realStart sets before first initialization, and it makes start run
        // again here.
        if (changeState(1002, true)) {
            if (liveListener != null) {
                liveListener.onEvent(1002);
            }
            pushView.setMute(liveConfig.muted);
            if (liveConfig.autoPush) {
                LogUtils.logDebug(TAG, "handlePrepared, auto push, start now");
                start();
            }
        }
    }

    /**
     * Config values overwrite the PushReportEvent defaults even when they are null. Without a
     * config, the defaults such as SD and 9:16 remain.
     */
    private PushReportEvent createReportEvent(String monitorType, int statusCode) {
        PushReportEvent pushReportEvent = new PushReportEvent(monitorType);
        pushReportEvent.statusCode = statusCode;
        pushReportEvent.sourceAppId = this.appId;
        if (liveConfig != null) {
            pushReportEvent.businessId = liveConfig.businessId;
            pushReportEvent.destUrl = liveConfig.url;
            pushReportEvent.pushMode = liveConfig.mode;
            pushReportEvent.aspectRatio = liveConfig.aspect;
        }
        return pushReportEvent;
    }

    /**
     * Codes in use: 1000 and 1001 for congestion start and end, 1100 for mobile, 1101 for wifi,
     * 1102 for no connection. Each also produces a statistic with monitor type pushing.
     */
    private void notifyNetworkChanged(int code, String msg) {
        LogUtils.logDebug(TAG, "networkChanged, code=" + code + ", reason=" + msg);
        if (liveListener != null) {
            liveListener.onNetworkChanged(code);
        }
        PushStatistics.report(createReportEvent("pushing", code));
    }

    /**
     * Returns the LiveStateUtils verdict unchanged. The listener hears the new state only when it
     * was accepted and needNotify is true.
     */
    private boolean changeState(int newState, boolean needNotify) {
        boolean changed = stateUtils.changeState(newState);
        if (changed && needNotify) {
            if (liveListener != null) {
                // notify
                liveListener.onEvent(newState);
            }
        }
        return changed;
    }

    /**
     * Maps the three mobile speed classes to 1100, wifi to 1101 and no connection to 1102; any
     * other network value produces no event.
     */
    private H5NetworkUtil.NetworkListener networkListener = new H5NetworkUtil.NetworkListener() {
        @Override
        public void onNetworkChanged(H5NetworkUtil.Network oldNetwork, H5NetworkUtil.Network nowNetwork) {
            LogUtils.logDebug(TAG, "onNetworkChanged, now=" + nowNetwork);
            switch (nowNetwork) {
                case NETWORK_MOBILE_FAST:
                case NETWORK_MOBILE_MIDDLE:
                case NETWORK_MOBILE_SLOW:
                    notifyNetworkChanged(1100, "");
                    break;
                case NETWORK_WIFI:
                    notifyNetworkChanged(1101, "");
                    break;
                case NETWORK_NO_CONNECTION:
                    notifyNetworkChanged(1102, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the view was built from a non-Activity context, because the flag lives on
     * the Activity's window.
     */
    private void keepScreenOn(boolean on) {
        if (context != null && context instanceof Activity) {
            if (on) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
