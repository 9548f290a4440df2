package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.service.MPaaSLongLinkSyncServiceImpl;
import com.alipay.mobile.rome.syncservice.sync.BizSyncKeyManager;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManagerFactory;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;

/**
 * The business API of the native sync core, which SyncService calls on the core's thread. The core
 * (a native library) can't be had here, so each entry runs on the Java side of the service: the
 * callback register, the sync keys and the uplink handler.
 */
public final class SyncServiceInner {

    private SyncServiceInner() {
    }

    public static void flushDownstreamSyncKey(String appName, String business, String principalId, long syncKey) {
        BizSyncKeyManager.getInstance().setSyncKey(business, syncKey, principalId, appName);
    }

    public static void registerDownstreamBusiness(String appName, String business, ISyncCallback callback) {
        SyncRegisterManagerFactory.getSyncRegisterManager(appName).registerBizCallback(business, callback);
    }

    /** Push messages come through mPaaS push, which this app does not have: nothing to register. */
    public static void registerPushBusiness(ISyncCallback callback) {
        LogUtils.w("SyncServiceInner", "registerPushBusiness: no push channel");
    }

    public static void registerUpstreamBusiness(String appName, String business, ISyncUpCallback callback) {
        SyncRegisterManagerFactory.getSyncRegisterManager(appName).registerSendCallback(business, callback);
    }

    public static void reportBusinessMessageReceived(SyncMessage message) {
        MPaaSLongLinkSyncServiceImpl.getInstance().reportMsgReceived(message);
    }

    public static String sendUpstreamMessage(SyncUpMessage message) {
        return SyncUplinkHandler.getInstance().sendSyncUplinkMsg(message, SyncUplinkCallbackType.TYPE_NORMAL);
    }

    public static void unregisterDownstreamBusiness(String appName, String business) {
        SyncRegisterManagerFactory.getSyncRegisterManager(appName).unregisterBizCallback(business);
    }

    public static void unregisterUpstreamBusiness(String appName, String business) {
        SyncRegisterManagerFactory.getSyncRegisterManager(appName).unregisterSendCallback(business);
    }
}
