// Stand-in for mPaaS transport's TransportCallback: hears how a request went.
package com.alipay.mobile.common.transport;

public interface TransportCallback {
    void onPostExecute(int code);

    void onFailed(Throwable error);
}
