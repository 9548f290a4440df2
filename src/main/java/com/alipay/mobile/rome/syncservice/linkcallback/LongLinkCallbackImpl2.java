/*
 * Implements the long-link callbacks by routing each event to a sync-service component. Link state
 * changes update SyncStateCallbackManager, link-ok sends a 1001 sync when init merge is off and
 * starts an uplink database scan, and incoming packets go to the packet processor or the direct
 * receiver. After a tunnel switch, a background thread waits up to 30 seconds on the private lock
 * for onLinkState to report CONNECTED and wake it through notifyWaiters, then sends the stored
 * user ID and session ID again.
 */
package com.alipay.mobile.rome.syncservice.linkcallback;

import android.text.TextUtils;

import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;
import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.ILongLinkCallBack2;
import com.alipay.mobile.rome.syncservice.SyncServiceInitializer;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.control.LongLinkControlCenter2;
import com.alipay.mobile.rome.syncservice.event.LongLinkEventHandle;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.state.SyncStateCallbackManager;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.sync2.receiver.SyncMsgReceiverDirect;
import com.alipay.mobile.rome.syncservice.sync2.handler.SyncPacketProcessor;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;

import java.util.Map;

public class LongLinkCallbackImpl2 implements ILongLinkCallBack2 {

    /**
     * Monitor shared by the waiting thread in afterTunnelSwitch and by notifyWaiters. It is
     * separate from the instance monitor that guards the user-info step.
     */
    private final Object lock = new Object();

    @Override
    public void afterTunnelSwitch() {
        // 通道切换后，等待连接成功（最多30秒）再重新设置用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // The state is checked while the lock is held, and notifyWaiters needs the
                    // same lock, so a CONNECTED notification cannot slip in between this check and
                    // the wait.
                    if (SyncStateCallbackManager.getState() != ISyncStateCallback.SyncState.CONNECTED) {
                        try {
                            LogUtils.d("LongLinkCallbackImpl2", "wait lock");
                            // The wait ends on notify, on the 30000 ms timeout or on interrupt. In
                            // each case the code goes on to the user-info step without checking
                            // the state again.
                            lock.wait(30000);
                        } catch (InterruptedException e) {
                            LogUtils.e("LongLinkCallbackImpl2", "wait InterruptedException");
                        }
                    }
                }
                // Synchronizing on the instance makes user-info updates from overlapping
                // tunnel-switch threads run one at a time.
                synchronized (LongLinkCallbackImpl2.this) {
                    String userId = LongLinkAppInfo.getInstance().getUserId();
                    String sessionId = LongLinkAppInfo.getInstance().getSessionId();
                    // Nothing is sent unless both the user ID and the session ID are non-empty.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionId)) {
                        LongLinkControlCenter2.getInstance().setUserInfoChanged(userId, sessionId);
                    }
                }
            }
        }).start();

    }

    @Override
    public Map<String, String> collectInitMergeInfo() {
        // The returned map is what the link layer merges into its init request.
        return LinkSyncManager2.getInstance().collectSync1001Info();
    }

    @Override
    public void collectOldVersion(Map<String, String> data) {
        // Initialization runs before the old-version data is handed to migrate.
        SyncServiceInitializer.initialize();
        SyncServiceInitializer.migrate(data);
    }

    @Override
    public void dynamicBizConfigSwitchChanged(boolean open) {
        SyncRegisterInitializer.forApp(LongLinkAppInfo.getInstance().getAppName())
                .setDynamicBizSwitch(open);
    }

    @Override
    public void onLinkOk() {
        // The 1001 sync is sent here only when init merge is off. The uplink scan below runs in
        // both cases.
        if (!SyncConfigStrategy.isInitMergeOpened()) {
            // 不支持多一个InitMerge，因此还是调用1001
            SyncFastDiagnose.addTraceIdAndType("1001", "cmd");
            LinkSyncManager2.getInstance().sendSync1001();
        }
        // 连接成功后，再进行上行数据库扫描
        SyncUplinkHandler.getInstance().startScanDatabaseAndParseMsg(1);
    }

    private void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onLinkState(LinkState lState) {
        // Stays null for any LinkState not in the four cases, and that null is passed to setState.
        ISyncStateCallback.SyncState state = null;
        switch (lState) {
            case CONNECTING:
                state = ISyncStateCallback.SyncState.CONNECTING;
                break;
            case NOT_AVAILABLE:
                state = ISyncStateCallback.SyncState.NOT_AVAILABLE;
                break;
            case CONNECTED:
                state = ISyncStateCallback.SyncState.CONNECTED;
                break;
            case CONNECT_FAILED:
                state = ISyncStateCallback.SyncState.CONNECT_FAILED;
                break;
        }
        SyncStateCallbackManager.setState(state);
        // Only CONNECTED wakes the waiters. Failed or unavailable states leave a waiting thread
        // blocked until its timeout.
        if (state == ISyncStateCallback.SyncState.CONNECTED) {
            notifyWaiters();
        }
    }

    @Override
    public void onTunnelSwitch() {
        LongLinkEventHandle.getInstance().tunnelSwitch();
    }

    @Override
    public void openShortLinkMode() {
        // Entering short-link mode sends a 6001 sync.
        LinkSyncManager2.getInstance().sendSync6001();
    }

    @Override
    public void processPacketSync(byte[] buff, String sourTunnel) {
        // Packets are tagged with the mmtp data source, a null third argument and the source
        // tunnel name.
        SyncPacketProcessor.getInstance().processPacket(buff, DownstreamDataRequest.DataSource.mmtp,
                null, sourTunnel);
    }

    @Override
    public void processPacketSyncDirect(byte[] buff) {
        SyncMsgReceiverDirect.getInstance();
        // Direct packets skip SyncPacketProcessor and go straight to the direct receiver.
        SyncMsgReceiverDirect.recvSyncDirectMsg(buff);
    }

    @Override
    public String queryUserId() {
        // The user ID comes from SyncPacketEncoder, not from LongLinkAppInfo as in
        // afterTunnelSwitch.
        return SyncPacketEncoder.getUserId();
    }

}
