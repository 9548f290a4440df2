// Stand-in for the sync service's LinkServiceManagerHelper: hands the init info to the link layer
// (LongLinkAppInfo) and sends sync packets over the link this process keeps (ConnManager).
package com.alipay.mobile.rome.syncservice.control;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.Map;

public class LinkServiceManagerHelper {
    private static final LinkServiceManagerHelper INSTANCE = new LinkServiceManagerHelper();

    private LinkServiceManagerHelper() {
    }

    public static LinkServiceManagerHelper getInstance() {
        return INSTANCE;
    }

    public void setHostAddr(String host, int port, boolean useSsl) {
        LongLinkAppInfo.getInstance().setHostAddr(host, port, useSsl);
    }

    public void setVerifyInfo(String verifyInfo) {
        LongLinkAppInfo.getInstance().setVerifyInfo(verifyInfo);
    }

    public void setAppName(String appName) {
        LongLinkAppInfo.getInstance().setAppName(appName);
    }

    public void setProductVersion(String productVersion) {
        LongLinkAppInfo.getInstance().setProductVersion(productVersion);
    }

    public void setProductId(String productId) {
        LongLinkAppInfo.getInstance().setProductId(productId);
    }

    public void setExtParaMap(Map<String, String> extParaMap) {
        LongLinkAppInfo.getInstance().setExtParaMap(extParaMap);
    }

    public void setDeviceId(String deviceId) {
        LongLinkAppInfo.getInstance().setDeviceId(deviceId);
    }

    /** The init info is complete: the link may connect. */
    public void setConnActionActive() {
        LongLinkService.getInstance().setConnActionActive();
    }

    public void sendPacketUplinkSync(byte[] data) {
        ConnManager manager = LongLinkService.getInstance().getConnManager();
        if (manager == null || !manager.sendSyncPacket(data)) {
            LogUtils.w("LinkServiceManagerHelper", "sendPacketUplinkSync: link not up, packet dropped");
        }
    }
}
