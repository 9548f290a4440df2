/*
 * Acts as a process-wide singleton between the link layer and one registered ILongLinkCallBack2.
 * Most methods forward to that callback when init has set one; otherwise they log, and the inbound
 * data paths also report a 3016 error and diagnostic marks. The remaining methods read transport
 * switches, link state and the device store, or pass outgoing packets to AmnetAdapterService. The
 * callback field is volatile, so a callback set or cleared by init becomes visible to every thread
 * that calls in afterwards.
 */
package com.alipay.mobile.rome.syncsdk.zlink2;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.FileLogger;
import com.alipay.mobile.common.transport.TransportStrategy;
import com.alipay.mobile.rome.syncadapter.api.AmnetAdapterService;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.constant.LinkConstants;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.store.DeviceStore;
import com.alipay.mobile.rome.syncsdk.transport.handler.DirectDataHandler;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LongLinkManager2 {
    private static final String TAG = "LongLinkManager2";
    private static volatile LongLinkManager2 instance;
    /**
     * Stays null until init is called; init(null) clears it, after which every forwarding method
     * falls back to its logging branch.
     */
    private volatile ILongLinkCallBack2 callback;

    private LongLinkManager2() {
    }

    /**
     * Double-checked locking. The volatile instance field ensures other threads never see a partly
     * constructed object.
     */
    public static LongLinkManager2 getInstance() {
        if (instance == null) {
            synchronized (LongLinkManager2.class) {
                if (instance == null) {
                    instance = new LongLinkManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no callback is registered, so callers must handle a missing map.
     */
    public final Map<String, String> collectInitMergeInfo() {
        if (this.callback != null) {
            return this.callback.collectInitMergeInfo();
        }
        LogUtils.w(TAG, "collectInitMergeInfo\uff1a callback is null");
        return null;
    }

    public final void collectOldVersion(Map<String, String> map) {
        if (this.callback != null) {
            this.callback.collectOldVersion(map);
        } else {
            LogUtils.w(TAG, "collectOldVersion\uff1a callback is null");
        }
    }

    public final void dynamicBizConfigSwitchChanged(boolean enabled) {
        if (this.callback != null) {
            this.callback.dynamicBizConfigSwitchChanged(enabled);
        } else {
            LogUtils.w(TAG, "collectInitMergeInfo\uff1a callback is null");
        }
    }

    public final ILongLinkCallBack2 getLongLinkCallback() {
        return this.callback;
    }

    /**
     * Replaces any previously registered callback without notifying it.
     */
    public final void init(ILongLinkCallBack2 longLinkCallback) {
        this.callback = longLinkCallback;
        if (longLinkCallback == null) {
            LogUtils.w(TAG, "init: [ callback=null ]");
        } else {
            LogUtils.i(TAG, "init");
        }
    }

    public final boolean isConnected() {
        return LinkManager.getImpl().getLinkState() == LinkState.CONNECTED;
    }

    /**
     * Returns false if the transport strategy lookup throws.
     */
    public final boolean isMmtpSwitchOn() {
        boolean enabled = false;
        try {
            enabled = TransportStrategy.isEnabledAmnet(AppContextHelper.getApplicationContext());
            LogUtils.i(TAG, "isMmtpSwitchOn: " + enabled);
            return enabled;
        } catch (Exception e) {
            FileLogger.logError(e, "isMmtpSwitchOn Exception: ", TAG);
            return enabled;
        }
    }

    public final boolean isNewDevice() {
        return DeviceStore.getInstance().isNewDevice();
    }

    /**
     * Catching Throwable makes errors as well as exceptions yield false.
     */
    public final boolean isOnlyBifrostH2() {
        try {
            return TransportStrategy.isEnabledOnlyUseBifrostH2(AppContextHelper.getApplicationContext());
        } catch (Throwable e) {
            LogUtils.e(TAG, "isOnlyBifrostH2 Exception: " + e.toString());
            return false;
        }
    }

    public final boolean isUseEnhanceNetworkTunnel() {
        try {
            return TransportStrategy.isUseEnhanceNetworkFromMetaData(AppContextHelper.getApplicationContext());
        } catch (Throwable e) {
            LogUtils.e(TAG, "isOnlyBifrostH2 Exception: " + e.toString());
            return false;
        }
    }

    public final void onLinkOk() {
        if (this.callback != null) {
            LogUtils.d(TAG, "onLinkOk");
            this.callback.onLinkOk();
            return;
        }
        // With no callback the link-ok event is dropped. Only a diagnostic mark is recorded
        // against the current thread.
        LogUtils.e(TAG, "onLinkOk\uff1a [ longLinkCallback=null ] ");
        SyncFastDiagnose.addParam3ByThreadId("longlinkCallback_null");
    }

    public final void onLinkState(LinkState linkState) {
        if (this.callback != null) {
            this.callback.onLinkState(linkState);
        } else {
            LogUtils.e(TAG, "onLinkState\uff1a [ longLinkCallback=null ] ");
        }
    }

    public final void onReceiveData(byte[] data, String extra) {
        if (this.callback != null) {
            // Stamps the shared static parse start time right before hand-off. Every inbound
            // packet overwrites it, including direct ones.
            LinkConstants.DATA_PARSE_START_TIME = System.currentTimeMillis();
            this.callback.processPacketSync(data, extra);
            return;
        }
        LogUtils.e(TAG, "onReceiveData\uff1a [ longLinkCallback=null ] ");
        // Reports through reportException, which sends a 4001 report carrying code 3016.
        reportException("callbackIsNull", "3016");
        SyncFastDiagnose.doMonitorByThreadId("longlinkCallback_null", null, null);
    }

    public final void onReceiveDirectData(byte[] data) {
        // Unlike onReceiveData, this path records no SyncFastDiagnose mark when the callback is
        // missing.
        if (this.callback == null) {
            LogUtils.e(TAG, "onReceiverDirectData\uff1a [ longLinkCallback=null ] ");
            reportException("callbackIsNull", "3016");
            return;
        }
        LinkConstants.DATA_PARSE_START_TIME = System.currentTimeMillis();
        this.callback.processPacketSyncDirect(data);
    }

    public final void openShortLinkMode() {
        if (this.callback != null) {
            this.callback.openShortLinkMode();
        } else {
            LogUtils.w(TAG, "openShortLinkMode\uff1a callback is null");
            SyncFastDiagnose.doMonitorByThreadId(null, "longlinkCallback_null", "-");
        }
    }

    /**
     * Does not touch the callback; the whole payload is logged at debug level before
     * DirectDataHandler handles it.
     */
    public final void processSyncDirectData(String data) {
        LogUtils.d(TAG, "processSyncDirectData\uff1a [data=" + data + "]");
        DirectDataHandler.handle(data);
    }

    public final String queryUserId() {
        if (this.callback != null) {
            return this.callback.queryUserId();
        }
        LogUtils.w(TAG, "queryUserId\uff1a callback is null");
        // Returns an empty string rather than null when no callback is registered.
        return "";
    }

    /**
     * Looks up getInstance and send4001 by reflection on every call. The message goes first, the
     * code last, and two nulls sit between them. Any Throwable, including a missing method, is
     * logged and swallowed, so reporting never fails the caller.
     */
    public final void reportException(String message, String code) {
        try {
            LogUtils.d(TAG, "reportException 4001(" + code + ": " + message + ")");
            // Reflective call to avoid a compile-time dependency on the sync service
            LinkSyncManager2.class.getDeclaredMethod("send4001", String.class, String.class, String.class, String.class).invoke(LinkSyncManager2.class.getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]), message, null, null, code);
        } catch (Throwable e) {
            LogUtils.e(TAG, "reportException Exception[" + e + "]");
        }
    }

    public final void sendPacket2Spanner(byte[] data, Map<String, String> header) {
        // A null header drops the packet instead of sending it without headers.
        if (header == null) {
            LogUtils.w(TAG, "sendPacket2Spanner: header is null");
            return;
        }
        LogUtils.d(TAG, "sendPacket2Spanner dataLength:" + data.length + "  headerSize:" + header.size());
        AmnetAdapterService.getInstance().sendDataToSpanner(data, header);
    }

    public final void sendPacketUplinkSync(byte[] data, Map<String, String> header, Map<String, String> extras) {
        // Null data is dropped, and an "emptySendData" mark is recorded.
        if (data == null) {
            SyncFastDiagnose.checkDoMonitorByThreadId(1, "emptySendData", "info", "emptySendData");
            return;
        }
        if (header == null) {
            // The adapter always receives a non-null header map. Extras are passed through as
            // given and may be null.
            header = new HashMap<>();
        }
        SyncFastDiagnose.checkDoMonitorByThreadId(1, "ack", "info", "ack");
        AmnetAdapterService.getInstance().sendDataToBizSys(data, header, extras);
    }

    public final void sendStatisticsInfo2Spanner(List<String> list) {
        AmnetAdapterService.getInstance().sendStatisticsInfo2Spanner(list);
    }
}
