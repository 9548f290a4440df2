/*
 * Supplies a LogBaseInfo object each time provide is called.
 */
package com.ant.dt.logger.channel;

/**
 * 基础信息提供者接口
 */
public interface LogBaseInfoProvider {
    LogBaseInfo provide();
}
