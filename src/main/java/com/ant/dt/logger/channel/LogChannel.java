package com.ant.dt.logger.channel;

/**
 * 日志上报渠道抽象
 * any class implement this can be a valid channel to receive log records
 */
public interface LogChannel {
    /**
     * post a log record
     *
     * @param record raw log record
     */
    void emit(LogRecord record);
}
