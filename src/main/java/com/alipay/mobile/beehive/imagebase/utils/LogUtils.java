/*
 * Sends image-module log messages to the trace logger from LoggerFactory, with every tag wrapped
 * as "[BeeImageBase,<tag>]". The one-letter methods (d, e, i, v, w) call the full-name ones, which
 * fetch the trace logger on each call and pass the built tag and message through. The overloads
 * that take a Throwable hand it on to the logger's error or warn. The class holds no state beyond
 * the constant prefix.
 */
package com.alipay.mobile.beehive.imagebase.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogUtils {
    private static final String TAG = "BeeImageBase";

    /**
     * Joins the module prefix and the caller's tag, so buildTag(TAG, "Loader") gives
     * "[BeeImageBase,Loader]". A null tag is concatenated as the text "null".
     */
    private static String buildTag(String className, String tag) {
        return "[" + className + "," + tag + "]";
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(buildTag(TAG, tag), msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(buildTag(TAG, tag), msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        LoggerFactory.getTraceLogger().verbose(buildTag(TAG, tag), msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(buildTag(TAG, tag), msg);
    }

    /**
     * Overload resolution sends this to error(String, Throwable) below, not to the message-only
     * error.
     */
    public static void e(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    /**
     * The message and throwable reach the logger together under one built tag.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), msg, throwable);
    }

    public static void warn(String tag, Throwable throwable) {
        LoggerFactory.getTraceLogger().warn(buildTag(TAG, tag), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void error(String tag, Throwable throwable) {
        LoggerFactory.getTraceLogger().error(buildTag(TAG, tag), throwable);
    }
}
