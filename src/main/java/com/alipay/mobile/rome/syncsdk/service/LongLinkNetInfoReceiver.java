/*
 * Reacts to connectivity broadcasts by recording the network type, notifying registered listeners
 * and ConnectivityNotifier, and then either tearing down or reviving the sync connection.
 * onReceive hands all the work to SyncExecuteTask. A lost network goes through
 * handleNetDisconnected. A present network goes through reconnectIfNeeded, unless the link type is
 * MMTP. Both paths read the link type and state kept by LinkManager and the ConnManager owned by
 * LongLinkService, and the disconnect path also drops the pending connect timeout in
 * SyncTimerManager.
 */
package com.alipay.mobile.rome.syncsdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogHelper;
import com.alipay.mobile.rome.syncadapter.api.AmnetAdapterService;
import com.alipay.mobile.rome.syncsdk.OnNetInfoChangedListener;
import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.connection.LinkType;
import com.alipay.mobile.rome.syncsdk.constant.LinkConstants;
import com.alipay.mobile.rome.syncsdk.transport.connectivity.notify.ConnectivityNotifier;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.NetInfoHelper;
import com.alipay.mobile.rome.syncsdk.util.SyncExecuteTask;

import java.util.ArrayList;
import java.util.List;

public class LongLinkNetInfoReceiver extends BroadcastReceiver {
    /**
     * 当前网络类型，0 为移动网络
     */
    private volatile static int networkType;
    /**
     * Listeners are called in insertion order; addNetInfoChangedListener keeps the entries
     * non-null and distinct by equals.
     */
    private final List<OnNetInfoChangedListener> listeners = new ArrayList<OnNetInfoChangedListener>();

    /**
     * Passes the derived connected flag, which is not (no network and no-connectivity extra), and
     * the network type to each listener in turn. A listener that throws stops the remaining ones,
     * and the exception lands in the catch in onReceive.
     */
    private void dispatchNetInfoChanged(boolean connected, int netType) {
        if (listeners.isEmpty()) {
            return;
        }
        for (OnNetInfoChangedListener listener : listeners) {
            listener.onNetInfoChanged(connected, netType);
        }
    }

    /**
     * Counts the MMTP link as alive in any connection state other than broken, linking or shutting
     * down. For every other link type it returns false, so callers treat the network loss as real.
     */
    private static boolean isMmtpSocketAlive() {
        if (LinkManager.getImpl().getLinkType() == LinkType.MMTP) {
            int c = AmnetAdapterService.getInstance().getConnState();
            if (c == AmnetAdapterService.LinkConstant.STATE_BROKEN
                    || c == AmnetAdapterService.LinkConstant.STATE_LINKING
                    || c == AmnetAdapterService.LinkConstant.STATE_SHUTTING) {
                return false;
            }
            LogUtils.w("LongLinkNetInfoReceiver", "onReceive[net disconnect but mmtp's socket is ok]");
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: a missing ConnManager or a forced stop aborts. A manager that is
     * already connected only has the link state set to CONNECTED, plus a heartbeat sent when the
     * maintain type is LONGLINK.
     */
    private static void reconnectIfNeeded() {
        ConnManager manager = LongLinkService.getInstance().getConnManager();
        if (manager == null) {
            LogUtils.w("LongLinkNetInfoReceiver", "onReceive:[ connManager=null ]");
            return;
        }
        if (ReconnCtrl.isForceStopped()) {
            LogUtils.w("LongLinkNetInfoReceiver", "onReceive: [ isForceStopped=true ]");
            return;
        }
        if (manager.isConnected()) {
            LinkManager.getImpl().setLinkState(LinkState.CONNECTED);
            if (LinkType.LONGLINK == LinkManager.getImpl().chooseMaintainType()) {
                manager.sendHeartBeatPacket();
            }
        } else {
            LogUtils.d("LongLinkNetInfoReceiver", "onReceive: [ isConnected=false - need connect ]");
            // When reconnection is disabled, ReconnCtrl.setFailCountForOnceEnable is called first;
            // connect is called either way.
            if (!ReconnCtrl.isReconnEnable()) {
                ReconnCtrl.setFailCountForOnceEnable();
            }
            manager.connect();
        }
    }

    /**
     * True only when the last broadcast reported TYPE_MOBILE; before any broadcast the static
     * default 0 also equals TYPE_MOBILE.
     */
    public static boolean isMobileNet() {
        return networkType == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 添加网络状况变化监听器
     *
     * @param listener 网络监听器
     */
    public void addNetInfoChangedListener(OnNetInfoChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates by equals are skipped, so a listener is notified once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // All handling, including listener callbacks, runs inside this Runnable rather than
        // inline, which is why context and intent are final.
        SyncExecuteTask.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String action = intent.getAction();
                    if (null == action) {
                        return;
                    }
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean hasNetwork = NetInfoHelper.isNetAvailable(context);
                        // A missing extra defaults to true, so the outcome then rests on
                        // NetInfoHelper alone. The network counts as unavailable only when both
                        // sources agree; for example, if the extra is true but the helper finds a
                        // network, listeners get connected=true.
                        boolean noConnectivity = intent.getBooleanExtra(
                                ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
                        // Written to the volatile static field, so isMobileNet sees the latest
                        // value on any thread and for every instance.
                        networkType = NetInfoHelper.getNetworkType(context);
                        boolean networkUnavailable = (!hasNetwork) && noConnectivity; // 当前是否断网
                        // Listeners and ConnectivityNotifier are told before any connection change
                        // is attempted.
                        dispatchNetInfoChanged(!networkUnavailable, networkType);
                        ConnectivityNotifier.onConnectivityChanged(context, intent);
                        if (networkUnavailable) {
                            handleNetDisconnected();
                        } else {
                            LogUtils.d("LongLinkNetInfoReceiver", "onReceive [ isNetAvailable=" + hasNetwork + " ]"
                                    + "[action=" + action + "]");
                            // Clearing the timeout flag lets
                            // SyncTimerManager.startConnectTimeOutTimer arm again after a
                            // TimeOutTask had marked the link timed out.
                            LinkConstants.IS_LINK_TIMEOUT = false;
                            // MMTP links skip reconnectIfNeeded; only other link types are
                            // reconnected from here.
                            if (LinkManager.getImpl().getLinkType() == LinkType.MMTP) {
                                return;
                            }
                            reconnectIfNeeded();
                        }
                    }
                } catch (Exception exception) {
                    // Any exception is logged and swallowed, ending handling for this broadcast
                    // only.
                    ExceptionLogHelper.logException(exception, "Net state handle found exception:",
                            "LongLinkNetInfoReceiver");
                }
            }
        });
    }

    /**
     * 移除所有网络状况变化监听器
     */
    public void removeAllNetInfoChangedListeners() {
        listeners.clear();
    }

    /**
     * 处理网络断开事件
     */
    private void handleNetDisconnected() {
        // A still-healthy MMTP socket makes the broadcast a no-op, including the timeout cleanup
        // below.
        if (isMmtpSocketAlive()) {
            return;
        }
        LogUtils.w("LongLinkNetInfoReceiver", "onReceive[net disconnect]");
        // Besides removing the task, this resets IS_LINK_TIMEOUT to false and IS_ACCEPT_DATA to
        // true.
        SyncTimerManager.getInstance().stopConnectTimeOutTimer();
        // Only SPDY and LONGLINK connections are actively disconnected; no disconnect is issued
        // for other link types.
        if (LinkManager.getImpl().getLinkType() == LinkType.SPDY
                || LinkManager.getImpl().getLinkType() == LinkType.LONGLINK) {
            // 断开spdy或longlink连接
            ConnManager manager = LongLinkService.getInstance().getConnManager();
            if (manager != null) {
                manager.disconnect();
            }
        }
        // After 5000 ms the state is rechecked. NOT_AVAILABLE is set only if MMTP has not come
        // back and the network is still missing, so a drop that recovers within five seconds
        // leaves the link state as it was.
        SyncExecuteTask.submitDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMmtpSocketAlive()) {
                    LogUtils.w("LongLinkNetInfoReceiver", "[networkUnavailable] Amnet connected");
                    return;
                }
                boolean hasNetwork = NetInfoHelper.isNetAvailable(AppContextHelper.getApplicationContext());
                if (!hasNetwork) {
                    LinkManager.getImpl().setLinkState(LinkState.NOT_AVAILABLE); // 设置网络不可用
                }
            }
        }, 5000l);
    }
}
