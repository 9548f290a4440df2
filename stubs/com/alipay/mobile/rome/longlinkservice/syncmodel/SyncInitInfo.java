// Stand-in for mPaaS sync's SyncInitInfo: where the sync gateway is and who the app is.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

import java.util.Map;

public class SyncInitInfo {
    public String host;
    /** The port as a decimal string. */
    public String port;
    public boolean isUseSSL;
    public String verifyInfo;
    public String appName;
    public String productVersion;
    public String productId;
    public Map<String, String> extParaMap;
    public String deviceId;
}
