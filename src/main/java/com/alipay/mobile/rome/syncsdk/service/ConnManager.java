/*
 * Keeps one framed TCP connection to the gateway, with TLS when the init info asks for it. connect
 * claims the link under the monitor and starts a thread that runs open. open connects with a
 * timeout, checks the host name when TLS is on, publishes the socket and stream, sends INIT, and
 * then blocks in read until the stream ends. read passes each frame to onFrame, and the answer to
 * INIT marks the link ready and starts the heartbeats. socket, out and connecting are touched only
 * under this, so disconnect and a late open or read agree on who closes the socket and whether
 * onBroken retries.
 */
package com.alipay.mobile.rome.syncsdk.service;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.config.SwitchCenter;
import com.alipay.mobile.rome.syncsdk.config.SwitchKey;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkMonitor;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.constant.LinkConstants;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The long link that this process keeps itself (LONGLINK, and SPDY, which rides on it here): one
 * TCP connection, TLS when the init info asks for it, to the sync gateway that LongLinkAppInfo
 * names. A frame is [int length][byte type][payload], the length counting type and payload. The
 * client sends INIT (JSON: who the link speaks for), HEARTBEAT and SYNC (a sync packet); the
 * gateway answers INIT and HEARTBEAT, and sends SYNC and DIRECT packets, which go to the sync
 * layer through LongLinkManager2. The link is up (CONNECTED) once INIT is answered.
 */
public final class ConnManager {
    /**
     * Frame type bytes, used in both directions; the gateway's INIT and HEARTBEAT answers carry
     * the same type as the request.
     */
    public static final byte FRAME_INIT = 1;
    public static final byte FRAME_HEARTBEAT = 2;
    public static final byte FRAME_SYNC = 3;
    public static final byte FRAME_DIRECT = 4;

    private static final String TAG = "ConnManager";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int INIT_REPLY_TIMEOUT_S = 30;
    private static final int HEARTBEAT_REPLY_TIMEOUT_S = 10;
    /**
     * Used when the HEARTBEAT_INTERVAL switch gives zero or less.
     */
    private static final int DEFAULT_HEARTBEAT_S = 180;

    // socket, out and connecting are guarded by this.
    private Socket socket;
    private DataOutputStream out;
    /**
     * True from connect's claim until open publishes the socket or fails; it stops a second
     * connect from starting a second thread.
     */
    private boolean connecting;
    /**
     * Set only by the INIT answer, and cleared by disconnect and by read when the link breaks; the
     * send methods check it.
     */
    private volatile boolean ready;
    private volatile long lastRecvHeartBeatTime;
    private volatile long lastRecvInitReplyTime;

    ConnManager() {
    }

    public boolean isConnected() {
        return ready;
    }

    /**
     * Opens the link on its own thread, which then reads it. Does nothing while the link is open or
     * opening, while the app keeps it stopped, while reconnection is off, or before the gateway's
     * address is known.
     */
    public void connect() {
        final LongLinkAppInfo info = LongLinkAppInfo.getInstance();
        synchronized (this) {
            // A link that is open or still opening is left alone, so repeated calls start at most
            // one thread.
            if (connecting || socket != null) {
                return;
            }
            if (ReconnCtrl.isForceStopped() || !ReconnCtrl.isReconnEnable()) {
                LogUtils.w(TAG, "connect: [ forceStopped=" + ReconnCtrl.isForceStopped() + " ][ reconnEnable="
                        + ReconnCtrl.isReconnEnable() + " ]");
                return;
            }
            if (TextUtils.isEmpty(info.getHost())) {
                LogUtils.w(TAG, "connect: [ no gateway address ]");
                return;
            }
            // The claim is taken under the lock before the thread starts; open clears it.
            connecting = true;
        }
        // The number only names the thread; for example, the third attempt runs on "sync-link-3".
        final int seq = ReconnCtrl.nextConnSeq();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The address is read again on the new thread, so the values current at that
                // moment are the ones used.
                open(info.getHost(), info.getPort(), info.isUseSsl());
            }
        }, "sync-link-" + seq).start();
    }

    /** Closes the link on purpose: no reconnect follows, and the link state is left to the caller. */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            // Taking the socket out under the lock means read sees a different socket when it
            // ends, so a link closed on purpose does not count as broken.
            s = socket;
            socket = null;
            out = null;
            // An open still in progress sees this flag cleared and closes its new socket instead
            // of publishing it.
            connecting = false;
            ready = false;
        }
        SyncTimerManager.getInstance().clearAllTimers();
        // Closing outside the lock unblocks the reading thread, which then finds it no longer owns
        // the link.
        closeQuietly(s);
    }

    public void reconnect() {
        LogUtils.i(TAG, "reconnect");
        disconnect();
        connect();
    }

    public void sendHeartBeatPacket() {
        if (!ready) {
            return;
        }
        long now = System.currentTimeMillis();
        // The reply timer starts only after a heartbeat was written, and it counts from just
        // before the write.
        if (write(FRAME_HEARTBEAT, new byte[0])) {
            SyncTimerManager.getInstance().startHeartBeatReplayCheckTimer(now, HEARTBEAT_REPLY_TIMEOUT_S);
        }
    }

    /** Sends a sync packet; false when the link is not up. */
    public boolean sendSyncPacket(byte[] packet) {
        // write also returns false when the stream is gone or the write fails.
        return ready && write(FRAME_SYNC, packet);
    }

    /**
     * Tells the gateway who the link speaks for (again, when the user changed); the gateway's
     * answer brings the link up.
     */
    public void sendInit() {
        LongLinkAppInfo info = LongLinkAppInfo.getInstance();
        JSONObject init = new JSONObject();
        try {
            init.put("app_name", info.getAppName());
            init.put("device_id", info.getDeviceId());
            init.put("user_id", info.getUserId());
            init.put("session_id", info.getSessionId());
            init.put("product_id", info.getProductId());
            init.put("product_version", info.getProductVersion());
            init.put("verify_info", info.getVerifyInfo());
            // Values go in as they are read; JSONObject.put drops a key whose value is null.
            if (info.getExtParaMap() != null) {
                init.put("ext", new JSONObject(info.getExtParaMap()));
            }
            // When init merge is on, the 1001 sync info travels inside the init packet under
            // "sync1001".
            if (SyncConfigStrategy.isInitMergeOpened()) {
                Map<String, String> merged = LongLinkManager2.getInstance().collectInitMergeInfo();
                if (merged != null) {
                    init.put("sync1001", new JSONObject(merged));
                }
            }
        } catch (JSONException e) {
            // A JSON failure still sends whatever keys were added before it.
            LogUtils.e(TAG, "sendInit: " + e);
        }
        long now = System.currentTimeMillis();
        if (write(FRAME_INIT, init.toString().getBytes(StandardCharsets.UTF_8))) {
            SyncTimerManager.getInstance().startInitReplayCheckTimer(now, INIT_REPLY_TIMEOUT_S);
        }
    }

    public long getLastRecvHeartBeatTime() {
        return lastRecvHeartBeatTime;
    }

    public long getLastRecvInitReplyTime() {
        return lastRecvInitReplyTime;
    }

    private void open(String host, int port, boolean ssl) {
        long start = System.currentTimeMillis();
        // CONNECTING is published before the socket exists, and the connect timer runs alongside
        // the socket's own 15 s timeout.
        LinkManager.getImpl().setLinkState(LinkState.CONNECTING);
        SyncTimerManager.getInstance().startConnectTimeOutTimer();
        Socket s = null;
        try {
            s = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            if (ssl) {
                SSLSocket ss = (SSLSocket) s;
                ss.startHandshake();
                // startHandshake on a plain SSLSocket does not match the host name, so the default
                // verifier checks the certificate against host here.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ss.getSession())) {
                    throw new SSLPeerUnverifiedException("certificate does not match " + host);
                }
            }
            synchronized (this) {
                // A disconnect during the connect cleared the claim; the new socket is dropped and
                // no retry follows.
                if (!connecting) {
                    // disconnect() came first.
                    closeQuietly(s);
                    return;
                }
                connecting = false;
                socket = s;
                // out is set only here, once the socket is owned, so write fails until this point.
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            }
        } catch (IOException e) {
            synchronized (this) {
                // Clears the claim so that the next connect, started from onBroken's timer, can go
                // ahead.
                connecting = false;
            }
            closeQuietly(s);
            LogUtils.w(TAG, "connect " + host + ":" + port + " failed: " + e);
            LinkMonitor.onConnectFailed(LinkManager.getImpl().chooseMaintainType(), e, start, false);
            onBroken();
            return;
        }
        LinkMonitor.onConnected(LinkManager.getImpl().chooseMaintainType(), start, false);
        sendInit();
        // The connect thread becomes the reader, and open returns only after the link ends.
        read(s);
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                int length = in.readInt();
                // The length counts the type byte, so a value under 1 cannot be a frame; for
                // example, length 5 means one type byte and a 4-byte payload.
                if (length < 1) {
                    throw new IOException("bad frame length " + length);
                }
                byte type = in.readByte();
                // The payload size comes from the wire; an OutOfMemoryError from a huge length is
                // caught below and ends the link the same way an IOException does.
                byte[] payload = new byte[length - 1];
                in.readFully(payload);
                LinkConstants.IS_ACCEPT_DATA = true;
                onFrame(type, payload);
            }
        } catch (IOException | OutOfMemoryError e) {
            LogUtils.w(TAG, "read: " + e);
        }
        boolean broken;
        synchronized (this) {
            // Only the thread whose socket is still current treats the end as a break; after a
            // disconnect the socket differs and nothing more happens.
            broken = socket == s;
            if (broken) {
                socket = null;
                out = null;
                ready = false;
            }
        }
        closeQuietly(s);
        if (broken) {
            SyncTimerManager.getInstance().clearAllTimers();
            onBroken();
        }
    }

    private void onFrame(byte type, byte[] payload) {
        switch (type) {
            case FRAME_INIT:
                lastRecvInitReplyTime = System.currentTimeMillis();
                // ready is set before CONNECTED is published and before heartbeats start, so
                // senders called from those listeners already see the link as up.
                ready = true;
                ReconnCtrl.resetFailCount();
                SyncTimerManager.getInstance().stopConnectTimeOutTimer();
                LinkManager.getImpl().setLinkState(LinkState.CONNECTED);
                LongLinkManager2.getInstance().onLinkOk();
                // The interval comes from the switch and is read again at each INIT answer.
                SyncTimerManager.getInstance().startHeartBeatTimer(heartBeatInterval());
                break;
            case FRAME_HEARTBEAT:
                lastRecvHeartBeatTime = System.currentTimeMillis();
                break;
            case FRAME_SYNC:
                LongLinkManager2.getInstance().onReceiveData(payload, "longlink");
                break;
            case FRAME_DIRECT:
                LongLinkManager2.getInstance().onReceiveDirectData(payload);
                break;
            default:
                // Unknown types are logged and skipped; the stream stays aligned because the
                // payload was already read.
                LogUtils.w(TAG, "onFrame: unknown type " + type);
        }
    }

    /** A link that broke (not closed on purpose) retries after 2 s per failure in a row. */
    private void onBroken() {
        LinkManager.getImpl().setLinkState(LinkState.CONNECT_FAILED);
        // The count rises before the check, so after the fifth failure in a row retries stop;
        // failures 1 to 4 wait 2, 4, 6 and 8 s.
        ReconnCtrl.addFailCount();
        if (!ReconnCtrl.isForceStopped() && ReconnCtrl.isReconnEnable()) {
            SyncTimerManager.getInstance().startDelayedConnectTimer(2 * ReconnCtrl.getFailCount());
        }
    }

    private boolean write(byte type, byte[] payload) {
        // Frames are written whole under the lock, so a heartbeat and a sync packet from different
        // threads never mix.
        synchronized (this) {
            if (out == null) {
                return false;
            }
            try {
                // The length prefix counts the type byte; for example, an empty heartbeat writes
                // length 1 and then type 2.
                out.writeInt(payload.length + 1);
                out.writeByte(type);
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                LogUtils.w(TAG, "write: " + e);
                return false;
            }
        }
    }

    private static int heartBeatInterval() {
        long seconds = SwitchCenter.getInstance().getNumberConfig(SwitchKey.HEARTBEAT_INTERVAL, DEFAULT_HEARTBEAT_S);
        // A zero or negative value falls back to 180 s; for example, 0 gives 180 and 60 gives 60.
        return seconds > 0 ? (int) seconds : DEFAULT_HEARTBEAT_S;
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
