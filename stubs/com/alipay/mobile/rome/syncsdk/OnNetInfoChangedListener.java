// Stand-in for the sync SDK's OnNetInfoChangedListener: told by LongLinkNetInfoReceiver when the
// network comes or goes (netType is a ConnectivityManager type, -1 for none).
package com.alipay.mobile.rome.syncsdk;

public interface OnNetInfoChangedListener {
    void onNetInfoChanged(boolean connected, int netType);
}
