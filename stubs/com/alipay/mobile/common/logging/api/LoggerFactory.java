// Stand-in for the mPaaS logging LoggerFactory: the trace logger (to android.util.Log), the log
// context (current user) and the behaviour loggers, which write each event as a trace line.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Every event these loggers receive becomes one info line on the trace logger, and the trace
 * logger writes only to android.util.Log. Behaviour events, automatic events, performance records
 * and monitor points are therefore neither stored nor uploaded here, unlike mPaaS, whose loggers
 * keep such events for upload to its log server.
 */
public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();
    private static final BehavorLogger BEHAVOR_LOGGER = new BehavorLogger();
    private static final MpaasLogger MPAAS_LOGGER = new MpaasLogger();
    private static final MonitorLogger MONITOR_LOGGER = new MonitorLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR_LOGGER;
    }

    public static MpaasLogger getMpaasLogger() {
        return MPAAS_LOGGER;
    }

    /** Writes to android.util.Log with the caller's tag. */
    public static class TraceLogger {
        TraceLogger() {
        }

        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, Throwable t) {
            Log.w(tag, t);
        }

        public void warn(String tag, String msg, Throwable t) {
            Log.w(tag, msg, t);
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, String.valueOf(t), t);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }

    /** Behaviour events: one info line with tag "Behavor" per event. */
    public static class BehavorLogger {
        BehavorLogger() {
        }

        public void event(String bizType, Behavor behavor) {
            TRACE_LOGGER.info("Behavor", "event bizType=" + bizType + " " + behavor
                    + " userId=" + LOG_CONTEXT.getUserId());
        }
    }

    /** Automatic events (app start/end): one info line with tag "MpaasLogger" per event. */
    public static class MpaasLogger {
        MpaasLogger() {
        }

        public void autoEvent(Behavor behavor) {
            TRACE_LOGGER.info("MpaasLogger", "autoEvent " + behavor
                    + " userId=" + LOG_CONTEXT.getUserId());
        }

        public void behavior(Behavor behavor, com.alipay.mobile.common.logging.api.BizType bizType, String sdkVersion) {
            TRACE_LOGGER.info("MpaasLogger", "behavior " + bizType + " " + behavor + " sdk=" + sdkVersion);
        }

        public void performance(com.alipay.mobile.common.logging.api.monitor.Performance performance, String bizType,
                                java.util.Map<String, String> extHeader, com.alipay.mobile.common.logging.api.BizType type,
                                String sdkVersion) {
            TRACE_LOGGER.info("MpaasLogger", "performance " + bizType + " " + type + " " + performance
                    + " " + extHeader + " sdk=" + sdkVersion);
        }
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR_LOGGER;
    }

    /** Monitor points: one info line with tag "MonitorLogger" per point. */
    public static class MonitorLogger {
        MonitorLogger() {
        }

        public void performance(com.alipay.mobile.common.logging.api.monitor.PerformanceID id,
                                com.alipay.mobile.common.logging.api.monitor.Performance performance,
                                java.util.Map<String, String> extHeader) {
            TRACE_LOGGER.info("MonitorLogger", "performance " + id + " " + performance + " " + extHeader);
        }
    }
}
