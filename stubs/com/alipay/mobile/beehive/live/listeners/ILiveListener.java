// Stand-in for the beehive live SDK's ILiveListener: what a live pusher tells its user (state
// events such as 1001-1006 and 1101/1102, network events 1000/1001/1100-1102, errors).
package com.alipay.mobile.beehive.live.listeners;

public interface ILiveListener {
    void onError(int code, String message);

    void onEvent(int code);

    void onNetworkChanged(int code);
}
