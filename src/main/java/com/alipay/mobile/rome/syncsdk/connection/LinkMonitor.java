/*
 * Reports connection outcomes to MonitorSyncLink, with the event key chosen per LinkType from a
 * registry that the static block fills. onConnected sends the connect time plus the switch flag.
 * onConnectFailed sends the elapsed time, the flag and the exception through monitorExp. Both also
 * send the current connection sequence and a net/app status map. Only LONGLINK and SPDY have
 * registered keys, so callers must pass one of those.
 */
package com.alipay.mobile.rome.syncsdk.connection;

import android.util.SparseArray;

import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.util.MonitorSyncLink;

public final class LinkMonitor {

    /**
     * Indexed by LinkType ordinal, which is read when the class is initialized, so lookups use the
     * same index.
     */
    private static final SparseArray<MonitorKeys> monitorKeys = new SparseArray<>();

    static {
        monitorKeys.put(LinkType.LONGLINK.ordinal(), new DefaultLongLinkKeys());
        monitorKeys.put(LinkType.SPDY.ordinal(), new DefaultSpdyMonitorKeys());
    }

    private static String switchSuffix(boolean bwSwitch) {
        return " switch:" + bwSwitch;
    }

    public static void onConnected(LinkType type, long startTimeMillis, boolean bwSwitch) {
        // Looks up this type's connected event key.
        String monitorKey = monitorKeys.get(type.ordinal()).connected();
        // Example: a start of 1000, a current time of 1250 and bwSwitch true give "250
        // switch:true".
        String result = String.valueOf(System.currentTimeMillis() - startTimeMillis) + switchSuffix(bwSwitch);
        MonitorSyncLink.monitor(monitorKey, String.valueOf(startTimeMillis), result, ReconnCtrl.getConnSeq() + "", MonitorSyncLink.createNetAppStatMap());
    }

    public static void onConnectFailed(LinkType type, Exception exception, long startTimeMillis, boolean bwSwitch) {
        String monitorKey = monitorKeys.get(type.ordinal()).connectFailed();
        String logTag = "connectFail consume:" + (System.currentTimeMillis() - startTimeMillis) + switchSuffix(bwSwitch) + " e:" + exception;
        // The timestamp argument here is the current time, whereas onConnected passes the start
        // time.
        MonitorSyncLink.monitorExp(monitorKey, String.valueOf(System.currentTimeMillis()),
                logTag, ReconnCtrl.getConnSeq() + "", MonitorSyncLink.createNetAppStatMap());
    }

    public interface MonitorKeys {

        String connected();

        String connectFailed();

    }

    public static class DefaultLongLinkKeys implements MonitorKeys {

        private DefaultLongLinkKeys() {
        }

        @Override
        public String connected() {
            return "CONN_SSL";
        }

        @Override
        public String connectFailed() {
            return "EXP_LL";
        }
    }

    public static class DefaultSpdyMonitorKeys implements MonitorKeys {

        private DefaultSpdyMonitorKeys() {
        }

        @Override
        public String connected() {
            return "CONN_SPDY";
        }

        @Override
        public String connectFailed() {
            return "EXP_SPDY";
        }
    }

}
