// Stand-in for mPaaS sync's ISyncUpCallback: a business's send callback, told how each of its
// upstream messages ended: acknowledged by the sync server, or not (expired, out of retries).
package com.alipay.mobile.rome.longlinkservice;

public interface ISyncUpCallback {
    void onSyncUpResult(String msgId, boolean acked);
}
