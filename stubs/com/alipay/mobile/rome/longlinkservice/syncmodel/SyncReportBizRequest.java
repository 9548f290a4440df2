// Stand-in for mPaaS sync's SyncReportBizRequest: a business statistics report (op 4011).
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncReportBizRequest {
    public String biz;
    public String key;
    public String version;
    public Long timestamp;
    public String appName;

    public SyncReportBizRequest(String biz, String key, String version, Long timestamp) {
        this.biz = biz;
        this.key = key;
        this.version = version;
        this.timestamp = timestamp;
    }
}
