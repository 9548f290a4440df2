/*
 * Fans one record out to each channel in list order; a throwable from one channel is logged and
 * the loop moves on to the next.
 */
package com.ant.dt.logger.channel

import android.util.Log

/**
 * 多通道扇出 —— 顺序执行各子通道，单条失败不影响后续通道。
 */
class CompositeLogChannel(channels: List<LogChannel>) : LogChannel {

    /**
     * Snapshot copy, so later edits to the passed list change nothing.
     */
    internal val channels: List<LogChannel> = channels.toList()

    override fun emit(record: LogRecord) {
        for (channel in channels) {
            try {
                channel.emit(record)
            } catch (t: Throwable) {
                Log.w(
                    "Logger",
                    "channel ${channel::class.java.simpleName} emit failed",
                    t
                )
            }
        }
    }
}
