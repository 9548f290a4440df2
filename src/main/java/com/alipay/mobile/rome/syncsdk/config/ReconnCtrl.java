package com.alipay.mobile.rome.syncsdk.config;

/**
 * Reconnection control of the long link: the connection counter, the failures since the last good
 * link, flow control (the link waits until the server's pause is over) and a forced stop (the app
 * keeps the link down, e.g. in the background).
 */
public final class ReconnCtrl {
    /** Failed connects in a row after which the link stops retrying on its own. */
    public static final int MAX_FAIL_COUNT = 5;

    private static volatile int connSeq;
    private static volatile int failCount;
    private static volatile boolean flowControl;
    private static volatile boolean forceStopped;

    private ReconnCtrl() {
    }

    public static int getConnSeq() {
        return connSeq;
    }

    /** Counts a new connect attempt and returns its number. */
    public static synchronized int nextConnSeq() {
        return ++connSeq;
    }

    public static boolean isForceStopped() {
        return forceStopped;
    }

    public static void setForceStopped(boolean stopped) {
        forceStopped = stopped;
    }

    /** False while flow control lasts or after MAX_FAIL_COUNT failures in a row. */
    public static boolean isReconnEnable() {
        return !flowControl && failCount < MAX_FAIL_COUNT;
    }

    /** Allows one more attempt after the failures ran out (e.g. when the network comes back). */
    public static synchronized void setFailCountForOnceEnable() {
        failCount = MAX_FAIL_COUNT - 1;
    }

    public static void setFlowControl(boolean on) {
        flowControl = on;
    }

    public static synchronized void addFailCount() {
        failCount++;
    }

    public static int getFailCount() {
        return failCount;
    }

    public static synchronized void resetFailCount() {
        failCount = 0;
    }
}
