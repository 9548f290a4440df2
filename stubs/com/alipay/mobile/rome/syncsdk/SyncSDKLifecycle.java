// Stand-in for the sync SDK's SyncSDKLifecycle: on start it loads the switches and resumes a flow
// control that the server set before the app was last stopped ("flow_control" in SyncStore:
// "deadline,duration" in ms); on finish it stops the link's timers.
package com.alipay.mobile.rome.syncsdk;

import android.content.Context;

import com.alipay.mobile.rome.syncsdk.config.SwitchCenter;
import com.alipay.mobile.rome.syncsdk.service.SyncTimerManager;
import com.alipay.mobile.rome.syncsdk.store.SyncStore;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class SyncSDKLifecycle {
    private static final SyncSDKLifecycle INSTANCE = new SyncSDKLifecycle();

    private SyncSDKLifecycle() {
    }

    public static SyncSDKLifecycle getInstance() {
        return INSTANCE;
    }

    public void onInitialize() {
        SwitchCenter.getInstance();
        SyncStore.init();
        Context context = AppContextHelper.getApplicationContext();
        String flowControl = SyncStore.getString(context, "flow_control");
        if (flowControl == null) {
            return;
        }
        long left;
        try {
            left = Long.parseLong(flowControl.split(",")[0]) - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            left = 0;
        }
        if (left > 0) {
            LogUtils.i("SyncSDKLifecycle", "flow control goes on for " + left + " ms");
            SyncTimerManager.getInstance().startFlowControlTimer(left);
        } else {
            SyncStore.remove(context, "flow_control");
        }
    }

    public void onFinish() {
        SyncTimerManager.getInstance().clearAllTimers();
    }
}
