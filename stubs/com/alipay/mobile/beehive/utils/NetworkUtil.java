// Stand-in for the beehive SDK's NetworkUtil: the network the device is on and its listeners,
// handed on to Nebula's H5NetworkUtil.
package com.alipay.mobile.beehive.utils;

import android.content.Context;

import com.alipay.mobile.nebula.util.H5NetworkUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps each listener in an H5NetworkUtil listener and keeps the wrapper in the map, so removal
 * can find it and detach it. NETWORK_NO_CONNECTION maps to NETWORK_NONE, and every other value
 * maps to the constant with the same name.
 */
public class NetworkUtil {
    private static final NetworkUtil INSTANCE = new NetworkUtil();
    private final Map<NetworkListener, H5NetworkUtil.NetworkListener> listeners = new ConcurrentHashMap<>();

    /** Every mobile network lies between NETWORK_MOBILE_FAST and NETWORK_NONE. */
    public enum Network {
        NETWORK_WIFI, NETWORK_MOBILE_FAST, NETWORK_MOBILE_MIDDLE, NETWORK_MOBILE_SLOW, NETWORK_NONE
    }

    public interface NetworkListener {
        void onNetworkChanged(Network oldNetwork, Network newNetwork);
    }

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public Network getNetwork(Context context) {
        return of(H5NetworkUtil.network(context));
    }

    public void addNetworkListener(NetworkListener listener) {
        H5NetworkUtil.NetworkListener h5 = (old, now) -> listener.onNetworkChanged(of(old), of(now));
        listeners.put(listener, h5);
        H5NetworkUtil.getInstance().addListener(h5);
    }

    public void removeNetworkListener(NetworkListener listener) {
        H5NetworkUtil.NetworkListener h5 = listeners.remove(listener);
        if (h5 != null) {
            H5NetworkUtil.getInstance().removeListener(h5);
        }
    }

    private static Network of(H5NetworkUtil.Network network) {
        return network == H5NetworkUtil.Network.NETWORK_NO_CONNECTION ? Network.NETWORK_NONE : Network.valueOf(network.name());
    }
}
