// Stand-in for mPaaS sync's ISyncUpResp: the response callback of one upstream message. K names
// the sender's response type; the sync server's answer here is the acknowledgement alone.
package com.alipay.mobile.rome.longlinkservice;

public interface ISyncUpResp<K> {
    void onSyncUpResp(String msgId, boolean acked);
}
