/*
 * Routes log calls to the platform trace logger at debug, info, warn or error level. Each public
 * method first wraps the caller's key in a fixed module tag, then hands the tag and message to a
 * private writer for that level. As a result, every entry from this module shares the same
 * searchable prefix.
 */
package com.alipay.mobile.beehive.live.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/***********************
 *日志类型，所有日志增加[BeeLivePush]
 ***********************
 */
public class LogUtils {

    /**
     * Separator placed between the module tag and the key; formatTag("BeeLivePush", "pause")
     * yields "[BeeLivePush,pause]".
     */
    private static final String SPACE = ",";
    private static final String I_TAG = "BeeLivePush";


    public static void logDebug(String key, String msg) {
        writeDebug(formatTag(I_TAG, key), msg);
    }

    public static void logInfo(String key, String msg) {
        writeInfo(formatTag(I_TAG, key), msg);
    }

    public static void logError(String key, String msg) {
        writeError(formatTag(I_TAG, key), msg);
    }

    public static void logWarn(String key, String msg) {
        writeWarn(formatTag(I_TAG, key), msg);
    }

    private static void writeDebug(String key, String msg) {
        LoggerFactory.getTraceLogger().debug(key, msg);
    }

    private static void writeInfo(String key, String msg) {
        LoggerFactory.getTraceLogger().info(key, msg);
    }

    private static void writeError(String key, String msg) {
        LoggerFactory.getTraceLogger().error(key, msg);
    }

    private static void writeWarn(String key, String msg) {
        LoggerFactory.getTraceLogger().warn(key, msg);
    }

    /**
     * The resulting string is what the trace logger receives as its tag, and the message stays
     * separate.
     */
    private static String formatTag(String tag, String key) {
        return "[" + tag + SPACE + key + "]";
    }

    /**
     * Logs only the throwable under the tag, with no message text; use logMessageException when a
     * message is also needed.
     */
    public static void logException(String key, Throwable err) {
        writeException(formatTag(I_TAG, key), err);
    }

    /**
     * This overload carries a throwable, and only logMessageException reaches it.
     */
    private static void writeError(String key, String msg, Throwable throwable) {
        LoggerFactory.getTraceLogger().error(key, msg, throwable);
    }

    public static void logMessageException(String key, String msg, Throwable throwable) {
        writeError(formatTag(I_TAG, key), msg, throwable);
    }

    private static void writeException(String key, Throwable err) {
        LoggerFactory.getTraceLogger().error(key, err);
    }
}
