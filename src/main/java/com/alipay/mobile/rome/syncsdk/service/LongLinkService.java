package com.alipay.mobile.rome.syncsdk.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

/**
 * Runs the long link: start registers the connectivity receiver and connects, stop unregisters it
 * and keeps the link down until the next start.
 */
public final class LongLinkService {
    private static final LongLinkService INSTANCE = new LongLinkService();

    private final ConnManager connManager = new ConnManager();
    private LongLinkNetInfoReceiver netInfoReceiver;
    private Context receiverContext;
    private boolean started;

    private LongLinkService() {
    }

    public static LongLinkService getInstance() {
        return INSTANCE;
    }

    /** The manager of the link this process keeps; null for a link kept inside the transport (MMTP). */
    public ConnManager getConnManager() {
        return LinkManager.getImpl().isLinkTypeMaintainInternal() ? null : connManager;
    }

    public synchronized void start() {
        LogUtils.i("LongLinkService", "start");
        started = true;
        ReconnCtrl.setForceStopped(false);
        ReconnCtrl.resetFailCount();
        if (netInfoReceiver == null) {
            receiverContext = AppContextHelper.getApplicationContext();
            netInfoReceiver = new LongLinkNetInfoReceiver();
            receiverContext.registerReceiver(netInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        ConnManager manager = getConnManager();
        if (manager != null) {
            manager.connect();
        }
    }

    public synchronized void stop() {
        LogUtils.i("LongLinkService", "stop");
        started = false;
        ReconnCtrl.setForceStopped(true);
        if (netInfoReceiver != null) {
            try {
                receiverContext.unregisterReceiver(netInfoReceiver);
            } catch (RuntimeException e) {
                LogUtils.w("LongLinkService", "unregisterReceiver: " + e);
            }
            netInfoReceiver = null;
        }
        connManager.disconnect();
        LinkManager.getImpl().setLinkState(LinkState.NOT_AVAILABLE);
    }

    /** The init info is complete: a started link connects now. */
    public synchronized void setConnActionActive() {
        ConnManager manager = getConnManager();
        if (started && manager != null) {
            manager.connect();
        }
    }
}
