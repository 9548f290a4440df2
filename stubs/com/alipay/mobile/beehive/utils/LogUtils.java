// Stand-in for the beehive SDK's LogUtils: its log calls, under their obfuscated names (a: an
// exception, b: debug, c: verbose, d: warn, e: error) and their plain ones, to the trace logger.
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogUtils {
    private LogUtils() {
    }

    public static void a(String tag, Throwable t) {
        exception(tag, t);
    }

    public static void b(String tag, String msg) {
        debug(tag, msg);
    }

    public static void c(String tag, String msg) {
        LoggerFactory.getTraceLogger().verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    public static void exception(String tag, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, t);
    }

    public static void printException(String tag, Throwable t) {
        exception(tag, t);
    }
}
