/*
 * Runs a repeating task on its own handler thread that calls the listener's onSchedule, deriving
 * each next delay from the previous one. After each run the delay shrinks by about 2 to 4 s if the
 * last setActivated was true, or grows by about 1 to 4 s otherwise. It is then clamped to the
 * config's capture range and stretched when the reported CPU usage nears the config limit. Above
 * the limit the callback is skipped, but the task is still rescheduled. The constructor already
 * starts the thread; stop quits it, and the next start creates a new one.
 */
package com.alipay.mobile.beehive.contentsec.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.Map;

/**
 * 1. 调度鉴黄解析频率
 * 2. cpu监控，动态调整鉴黄频次
 */
public class AlgoScheduler {

    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Each run posts itself again, so a single chain keeps going until stop removes it.
     */
    private Runnable taskRunnable;

    /** 鉴定结果是否激活 */
    private boolean activated = false;
    /** 配置信息 **/
    private VideoPornDetectConfig config;

    /**
     * Stays -1 until setStatistics receives an Integer; a reading of zero or below turns the CPU
     * adjustment off.
     */
    private int cpuUsage = -1;
    /** 下次任务执行时间间隔 **/
    private volatile long nextTaskInterval = 10000L;
    /** 抛弃当前帧，不做鉴黄处理 **/
    private boolean abandonFrame = false;

    private IScheduleListener listener;

    public AlgoScheduler(IScheduleListener callback) {

        this.listener = callback;
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                // The adjustment runs before the callback, so abandonFrame reflects this run's CPU
                // check.
                nextTaskInterval = adjustInterval(nextTaskInterval);

                LogUtils.error("[ConSecurity]AlgoScheduler", "TaskRunnable Activated， nextInterval=" + nextTaskInterval + ", mAbandon=" + abandonFrame);
                if (listener != null && !abandonFrame) {
                    listener.onSchedule();
                }
                // Rescheduled even when the frame is abandoned, so CPU checks keep running while
                // the load is high.
                handler.postDelayed(taskRunnable, nextTaskInterval);
            }
        };
        // Because the thread starts here, start only has to recreate it after a stop.
        startHandlerThread();
    }

    /**
     * Starts the thread the task runs on; stop quits it and the next start starts a new one.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread("PornDetectorThread");
        handlerThread.start();
        // handleMessage only logs; the task is posted as a Runnable, which the Looper runs
        // directly instead of routing it here.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.debug("[ConSecurity]AlgoScheduler", "handleMessage, msg=" + msg);
                super.handleMessage(msg);
            }
        };
    }

    public void start() {
        LogUtils.debug("[ConSecurity]AlgoScheduler", "start");
        if (handlerThread == null) {
            startHandlerThread();
        }
        if (handler != null) {
            // Removing first keeps repeated start calls from running two chains at once.
            handler.removeCallbacks(taskRunnable);
            // The first run comes 1 s after start, whatever the current interval.
            handler.postDelayed(taskRunnable, 1000);
        }
    }

    public void stop() {
        LogUtils.debug("[ConSecurity]AlgoScheduler", "stop");
        if (handler != null) {
            handler.removeCallbacks(taskRunnable);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            // Nulling the field makes the next start build a new thread and handler, since a quit
            // Looper cannot be reused.
            handlerThread = null;
        }
    }

    public void setStatistics(Map<String, Object> statistics) {
        LogUtils.debug("[ConSecurity]AlgoScheduler", "setStatisticsData, data=" + statistics);
        if (statistics != null) {
            Object usage = statistics.get("cpu-usage");
            // Only an Integer counts; a missing key or another type keeps the previous reading.
            if (usage != null && usage instanceof Integer) {
                cpuUsage = (int) usage;
                LogUtils.warn("[ConSecurity]AlgoScheduler", "setStatisticsData, cpuUsage=" + cpuUsage);
            }
        }
    }

    public void setConfig(VideoPornDetectConfig config) {
        this.config = config;
        LogUtils.debug("[ConSecurity]AlgoScheduler", "setConfig, mConfig=" + config);
        if (this.config != null) {
            // Each new config resets the delay to its minimum, e.g. 5000 ms with the defaults; a
            // null config leaves the delay as it is and turns off clamping and the CPU checks.
            nextTaskInterval = this.config.captureMinInterval;
            LogUtils.debug("[ConSecurity]AlgoScheduler", "setConfig, mNextTaskInterval=" + nextTaskInterval);
        }
    }

    /**
     * 视频检测结果是否包含黄色
     */
    public void setActivated(boolean activated) {
        LogUtils.error("[ConSecurity]AlgoScheduler", "setActivated, isActivated=" + activated);
        // Takes effect when the next run adjusts its delay.
        this.activated = activated;
    }

    private long adjustInterval(long interval) {
        LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, currentInterval=" + interval);
        // Cleared on every run, so a skip lasts for one callback only.
        abandonFrame = false;
        long newInterval = interval;
        if (activated) {
            // Example: from 10000 an activated run gives 6001 to 8000, and an inactive one gives
            // 11000 to 13999, before clamping.
            newInterval -= 2000 + (int)(Math.random() * 2000);
            LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, last time activated, interval=" + newInterval);
        } else {
            newInterval += 1000 + (int)(Math.random() * 3000);
            LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, last time not activated, interval=" + newInterval);
        }
        if (config != null) {
            // With the defaults, 16500 becomes 15000 and 4000 becomes 5000.
            if (newInterval > config.captureMaxInterval) {
                newInterval = config.captureMaxInterval;
            } else if (newInterval < config.captureMinInterval) {
                newInterval = config.captureMinInterval;
            }
        }
        LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, after adjusted, interval=" + newInterval);

        //根据cpu占比调整
        LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, mCpuUsage=" + cpuUsage + ", maxCpuPercent=" + (config != null ? config.maxCpuPercent : -1));
        // With maxCpuPercent 50: usage above 50 skips the callback, 41 to 50 adds 80% (10000 ->
        // 18000), 31 to 40 adds 30%, and 16 to 30 adds 10%. Stretching comes after clamping, so
        // the delay can pass captureMaxInterval, e.g. 15000 -> 27000, until the next run clamps it
        // again.
        if (cpuUsage > 0 && config != null) {
            if (cpuUsage > config.maxCpuPercent) {
                // 超过阈值，放弃这次
                abandonFrame = true;
                LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by cpu, abandon frame");
            } else if (cpuUsage > (int)(config.maxCpuPercent * 0.8f)) {
                // 加80%
                newInterval += (int)(newInterval * 0.8f);
                LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 80% cpu, interval=" + newInterval);
            } else if (cpuUsage > (int)(config.maxCpuPercent * 0.6f)) {
                // 加30%
                newInterval += (int)(newInterval * 0.3f);
                LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 60% cpu, interval=" + newInterval);
            } else if (cpuUsage > (int)(config.maxCpuPercent * 0.3f)) {
                // 加10%
                newInterval += (int)(newInterval * 0.1f);
                LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 30% cpu, interval=" + newInterval);
            }
        }
        LogUtils.debug("[ConSecurity]AlgoScheduler", "adjustInterval finished, interval=" + newInterval + ", abandon=" + abandonFrame);
        return newInterval;
    }

    /**
     * onSchedule is called on the scheduler's handler thread, not on the caller's thread.
     */
    public interface IScheduleListener {
        void onSchedule();
    }
}
