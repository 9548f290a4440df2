/*
 * Holds the logger tag constant and turns numeric log levels into readable labels.
 */
package com.ant.dt.logger.channel;

public final class LogChannelKt {
    public static final String LOGGER_TAG = "Logger";

    /**
     * Levels 2 through 7 map to VERBOSE, DEBUG, INFO, WARN, ERROR and ASSERT; any other value
     * falls through to "LVL_" plus the number, for example 9 gives "LVL_9".
     */
    public static final String levelLabel(int level) {
        return level != 7 ? (
                level != 6 ? (
                            level != 5 ? (
                                    level != 4 ? (
                                            level != 3 ? (
                                                    level != 2 ? ("LVL_" + level) : "VERBOSE"
                                            ) : "DEBUG"
                                    ) : "INFO"
                            ) : "WARN"
                        ) : "ERROR"
        ) : "ASSERT";
    }
}
