// Stand-in for the Aliyun SLS Android producer's LogProducerCallback: told the result of each send.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int respCode, String requestId, String errorMsg, int recoveryFlag, int retryCnt);
}
