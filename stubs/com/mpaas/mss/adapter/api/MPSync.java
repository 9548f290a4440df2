// Stand-in for mPaaS's MPSync facade over the long-link sync service: each call hands on to
// MPaaSLongLinkSyncServiceImpl. initialize points the service at the sync gateway that a setting
// names ("host:port": system property mpaas.sync.gateway, else key sync.gateway of the asset
// mpaas.properties) and starts it; a business's callback is registered with
// registerBizCallback, since the service's own registerBiz takes none.
package com.mpaas.mss.adapter.api;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.ILongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.IWalletSyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncInitInfo;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncservice.service.MPaaSLongLinkSyncServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import device.DeviceManager;

public class MPSync {
    private static final String TAG = "MPSync";

    /** Receives the messages of one business. */
    public interface SyncCallback {
        void onReceiveMessage(SyncMessage message);
    }

    private MPSync() {
    }

    private static ILongLinkSyncService service() {
        return MPaaSLongLinkSyncServiceImpl.getInstance();
    }

    public static void initialize(Context context) {
        String gateway = System.getProperty("mpaas.sync.gateway");
        if (gateway == null) {
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open("mpaas.properties")) {
                settings.load(in);
            } catch (IOException e) {
                Log.w(TAG, "no mpaas.properties: " + e);
            }
            gateway = settings.getProperty("sync.gateway", "");
        }
        int colon = gateway.lastIndexOf(':');
        SyncInitInfo info = new SyncInitInfo();
        info.host = colon < 0 ? gateway : gateway.substring(0, colon);
        info.port = colon < 0 ? "0" : gateway.substring(colon + 1);
        info.appName = context.getPackageName();
        info.deviceId = DeviceManager.getInstance(context).getDeviceData().token;
        service().setInitInfo(info);
        service().initialize(null);
    }

    public static void registerBiz(String biz, SyncCallback callback) {
        service().registerBizCallback(biz, new IWalletSyncCallback() {
            @Override
            public void onReceiveMessage(SyncMessage message) {
                callback.onReceiveMessage(message);
            }

            @Override
            public void onReceiveCommand(SyncCommand command) {
                Log.w(TAG, "command for " + command.biz + " not handled: " + command.id);
            }
        });
    }

    public static void unregisterBiz(String biz) {
        service().unregisterBizCallback(biz);
    }

    /** Binds the link to the user of the logs (set just before) and the caller's session id. */
    public static void updateUserInfo(String sessionId) {
        service().updateUserInfo(LoggerFactory.getLogContext().getUserId(), sessionId);
    }

    public static void clearUserInfo() {
        service().updateUserInfo(null, null);
    }

    public static void appToForeground() {
        service().appToForeground();
    }

    public static void appToBackground() {
        service().appToBackground();
    }

    public static boolean isConnected() {
        return service().isConnected();
    }

    /** The business has handled message: the service acknowledges it. */
    public static void reportMsgReceived(SyncMessage message) {
        service().reportMsgReceived(message);
    }
}
