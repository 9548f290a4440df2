// Stand-in for the sync service's LongLinkEventHandle: app and user events for the long link.
// Between init and finish, the link runs while the app is in the foreground and is stopped in the
// background; a user change rebinds the link; a tunnel switch reconnects it.
package com.alipay.mobile.rome.syncservice.event;

import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.ILongLinkCallBack2;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.control.LongLinkControlCenter2;

public class LongLinkEventHandle {
    private static final String TAG = "LongLinkEventHandle";
    private static final LongLinkEventHandle INSTANCE = new LongLinkEventHandle();

    private volatile boolean started;

    private LongLinkEventHandle() {
    }

    public static LongLinkEventHandle getInstance() {
        return INSTANCE;
    }

    public void init() {
        started = true;
    }

    public void finish() {
        started = false;
        LongLinkService.getInstance().stop();
    }

    public void appBackToForeground() {
        LogUtils.i(TAG, "appBackToForeground [ started=" + started + " ]");
        if (started) {
            LongLinkService.getInstance().start();
        }
    }

    public void frameworkActivityUserleavehint() {
        LogUtils.i(TAG, "frameworkActivityUserleavehint [ started=" + started + " ]");
        if (started) {
            LongLinkService.getInstance().stop();
        }
    }

    public void setUserInfo(String userId, String sessionId) {
        LongLinkControlCenter2.getInstance().setUserInfoChanged(userId, sessionId);
    }

    public void tunnelSwitch() {
        ConnManager manager = LongLinkService.getInstance().getConnManager();
        if (manager != null) {
            manager.reconnect();
        }
        ILongLinkCallBack2 callback = LongLinkManager2.getInstance().getLongLinkCallback();
        if (callback != null) {
            callback.afterTunnelSwitch();
        }
    }
}
