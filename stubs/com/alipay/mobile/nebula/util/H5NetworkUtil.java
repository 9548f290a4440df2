// Stand-in for Nebula's H5NetworkUtil: the network the device is on (ConnectivityManager), and
// its listeners, told of each change that the system broadcasts.
package com.alipay.mobile.nebula.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One process-wide instance; the first addListener reads the current network and registers a
 * connectivity receiver, and each broadcast that changes the classified network calls every
 * listener with the old and new values. network maps any connected type other than mobile to
 * NETWORK_WIFI, and mobile subtypes outside the listed slow and fast ones to
 * NETWORK_MOBILE_MIDDLE.
 */
public class H5NetworkUtil {
    private static final H5NetworkUtil INSTANCE = new H5NetworkUtil();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private Network current;
    private boolean receiving;

    public enum Network {
        NETWORK_WIFI, NETWORK_MOBILE_FAST, NETWORK_MOBILE_MIDDLE, NETWORK_MOBILE_SLOW, NETWORK_NO_CONNECTION
    }

    public interface NetworkListener {
        void onNetworkChanged(Network oldNetwork, Network nowNetwork);
    }

    public static H5NetworkUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkListener listener) {
        listeners.add(listener);
        if (!receiving) {
            receiving = true;
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            current = network(context);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    Network old = current;
                    current = network(c);
                    if (old != current) {
                        for (NetworkListener l : listeners) {
                            l.onNetworkChanged(old, current);
                        }
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /** "WIFI", "4G", "3G", "2G", or "NONE". */
    public String getNetworkString() {
        switch (network(LauncherApplicationAgent.getInstance().getApplicationContext())) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_MOBILE_FAST:
                return "4G";
            case NETWORK_MOBILE_MIDDLE:
                return "3G";
            case NETWORK_MOBILE_SLOW:
                return "2G";
            default:
                return "NONE";
        }
    }

    @SuppressWarnings("deprecation")
    public static Network network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Network.NETWORK_NO_CONNECTION;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Network.NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return Network.NETWORK_MOBILE_SLOW;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return Network.NETWORK_MOBILE_FAST;
            default:
                return Network.NETWORK_MOBILE_MIDDLE;
        }
    }
}
