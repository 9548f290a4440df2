// Stand-in for mPaaS sync's ILongLinkSyncService: the service API of the long-link sync, which
// MPaaSLongLinkSyncServiceImpl implements.
package com.alipay.mobile.rome.longlinkservice;

import android.os.Bundle;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncInitInfo;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncReportBizRequest;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.UpdateBizSyncKeyVo;

public interface ILongLinkSyncService {
    void appToBackground();

    void appToForeground();

    void cancelSendSyncMsg(String userId, String biz);

    void cancelSendSyncMsg(String userId, String biz, String appName);

    String getBizSyncKey(String userId, String biz, String appName);

    boolean getLinkState();

    void initialize(Bundle bundle);

    boolean isConnected();

    ISyncStateCallback.SyncState querySyncState();

    void refreshBiz(String biz);

    void registerBiz(String biz);

    void registerBizCallback(String biz, IWalletSyncCallback callback);

    void registerBizCallback(String biz, String appName, IWalletSyncCallback callback);

    void registerSendCallback(String bizType, ISyncUpCallback callback);

    void registerSendCallback(String bizType, String appName, ISyncUpCallback callback);

    void registerSyncStateCallback(ISyncStateCallback callback);

    void release(Bundle bundle);

    void reportBizRequest(SyncReportBizRequest request);

    void reportBizRequest(String biz, String key, String version, Long timestamp);

    void reportCmdReceived(SyncCommand cmd);

    void reportCommandHandled(SyncCommand cmd);

    void reportMsgReceived(SyncMessage message);

    void reportMsgReceived(String userId, String biz, String id);

    boolean sendSyncMsg(String biz, String msg);

    String sendSyncMsg(SyncUpMessage message);

    String sendSyncMsgNeedCallback(SyncUpMessage message);

    <K> String sendSyncMsgWithResponse(SyncUpMessage message, ISyncUpResp<K> callback);

    void setInitInfo(SyncInitInfo info);

    void unregisterBiz(String biz);

    void unregisterBizCallback(String biz);

    void unregisterBizCallback(String biz, String appName);

    void unregisterSyncStateCallback(ISyncStateCallback callback);

    void updateBizSyncKey(UpdateBizSyncKeyVo vo);

    void updateUserInfo(String userId, String clientReqId);
}
