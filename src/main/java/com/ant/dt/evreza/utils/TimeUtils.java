/*
 * Returns the device's own clock in epoch milliseconds; no server is contacted.
 */
package com.ant.dt.evreza.utils;

public class TimeUtils {

    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
