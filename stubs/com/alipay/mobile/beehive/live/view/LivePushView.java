// Stand-in for the native live pusher (LivePushView), a device: it films and encodes nothing.
// It keeps its settings, reports the camera, microphone and prepared states after
// startPreview, and on start opens a connection to the RTMP ingest server of its URL (host and
// port, 1935 by default): STATE_START when it answers, onNetWorkFailed when it does not (and
// onUnknownError without a URL). Stop closes the connection (STATE_FINISH), or gives up one still
// being made (STATE_CANCEL). States and errors arrive on the main thread, as the native pusher
// posts them.
package com.alipay.mobile.beehive.live.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Keeps two sockets under the object's lock: connecting is the one a start thread is still
 * opening, and connection is the one that answered. stop clears both, so a connect that finishes
 * or fails afterwards sees that connecting is no longer its socket, closes it and reports nothing.
 * A second start replaces connecting and silences the first attempt the same way. Resolution,
 * focus, orientation, beauty, mute, pause and resume only write to the log.
 */
public class LivePushView extends View {
    private static final String TAG = "LivePushView";
    private final Handler main = new Handler(Looper.getMainLooper());
    private String pushUrl;
    private boolean cameraEnable = true;
    private int cameraFacing;
    private boolean torch;
    private Socket connection;
    private Socket connecting;
    private ILiveErrorListener errorListener;
    private IStateChangedListener stateListener;

    public enum LIVE_STATE {
        STATE_PREPARED, STATE_START, STATE_FINISH, STATE_CANCEL, STATE_NET_CONGESTION_START,
        STATE_NET_CONGESTION_END, STATE_CAMERA_OPEN, STATE_MIC_OPEN
    }

    public interface ILiveErrorListener {
        void onCameraError();

        void onMicError();

        void onSDCardUnavailable();

        void onDiskSpaceNotEnough();

        void onNetWorkFailed();

        void onUnknownError();
    }

    public interface IStateChangedListener {
        void onStateChanged(LIVE_STATE state);
    }

    public interface INetStatusListener {
    }

    public LivePushView(Context context, Context activityContext) {
        super(context);
    }

    public void setPushUrl(String url) {
        pushUrl = url;
    }

    public void setLiveResolution(int resolution) {
        Log.d(TAG, "resolution " + resolution);
    }

    public void setAutoFocus(boolean autoFocus) {
        Log.d(TAG, "autoFocus " + autoFocus);
    }

    public void setCameraEnable(boolean enable) {
        cameraEnable = enable;
    }

    public void setLiveOrientation(int orientation) {
        Log.d(TAG, "orientation " + orientation);
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setBeautyValue(int beauty) {
        Log.d(TAG, "beauty " + beauty);
    }

    public void setMute(boolean mute) {
        Log.d(TAG, "mute " + mute);
    }

    public void setOnLiveErrorListener(ILiveErrorListener listener) {
        errorListener = listener;
    }

    public void setOnStateChangedListener(IStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnNetStatusListener(INetStatusListener listener) {
    }

    public void startPreview() {
        if (cameraEnable) {
            state(LIVE_STATE.STATE_CAMERA_OPEN);
        }
        state(LIVE_STATE.STATE_MIC_OPEN);
        state(LIVE_STATE.STATE_PREPARED);
    }

    public void start() {
        final String url = pushUrl;
        if (url == null) {
            main.post(() -> {
                if (errorListener != null) {
                    errorListener.onUnknownError();
                }
            });
            return;
        }
        final Socket socket = new Socket();
        synchronized (this) {
            connecting = socket;
        }
        new Thread(() -> {
            Uri uri = Uri.parse(url);
            try {
                // Gives up after 3000 ms. A URL with no host makes InetSocketAddress throw, and
                // the RuntimeException branch reports that as a network failure.
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
                synchronized (this) {
                    if (connecting != socket) {
                        socket.close();
                        return;
                    }
                    connecting = null;
                    connection = socket;
                }
                state(LIVE_STATE.STATE_START);
            } catch (IOException | RuntimeException e) {
                synchronized (this) {
                    if (connecting != socket) {
                        return;
                    }
                    connecting = null;
                }
                Log.w(TAG, "can't reach " + url + ": " + e);
                main.post(() -> {
                    if (errorListener != null) {
                        errorListener.onNetWorkFailed();
                    }
                });
            }
        }, "LivePush").start();
    }

    public void pause() {
        Log.d(TAG, "paused");
    }

    public void resume() {
        Log.d(TAG, "resumed");
    }

    /** Closes the link (STATE_FINISH), or gives up a connection still being made (STATE_CANCEL). */
    public void stop() {
        Socket socket;
        boolean cancelled;
        synchronized (this) {
            socket = connection;
            connection = null;
            cancelled = connecting != null;
            connecting = null;
        }
        if (cancelled) {
            state(LIVE_STATE.STATE_CANCEL);
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e);
            }
            state(LIVE_STATE.STATE_FINISH);
        }
    }

    public void switchCamera() {
        cameraFacing = 1 - cameraFacing;
        Log.d(TAG, "camera " + (cameraFacing == 0 ? "front" : "back"));
    }

    public void toggleTorch() {
        torch = !torch;
        Log.d(TAG, "torch " + torch);
    }

    private void state(LIVE_STATE state) {
        main.post(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        });
    }
}
