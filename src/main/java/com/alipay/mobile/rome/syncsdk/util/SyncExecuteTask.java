/*
 * Static helpers that hand runnables to the shared send executor from SyncExecutors. Periodic
 * tasks and one-shot or delayed tasks are checked through separate queries.
 */
package com.alipay.mobile.rome.syncsdk.util;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.FileLogger;
import com.alipay.mobile.rome.syncsdk.executor.SyncExecutors;

public class SyncExecuteTask {
    public static void cancelScheduleTask(Runnable runnable) {
        SyncExecutors.getImpl().getSendExecutor().cancelPeriodCommand(runnable);
    }

    public static boolean hasScheduleRunnable(Runnable runnable) {
        return SyncExecutors.getImpl().getSendExecutor().hasPeriodCommand(runnable);
    }

    /**
     * Any failure while asking the executor is logged and reported as "not submitted".
     */
    public static boolean hasSubmitRunnable(Runnable runnable) {
        try {
            return SyncExecutors.getImpl().getSendExecutor().hasCommand(runnable);
        } catch (Exception e) {
            FileLogger.logError(e, "hasSubmitRunnable: Exception=", "SyncExecuteTask");
            return false;
        }
    }

    public static void remove(Runnable runnable) {
        SyncExecutors.getImpl().getSendExecutor().cancel(runnable);
    }

    /**
     * A runnable already registered as periodic is not registered again. Only a warning is logged,
     * so the new period is ignored.
     */
    public static void schedule(Runnable runnable, long period) {
        if (hasScheduleRunnable(runnable)) {
            LogUtils.w("SyncExecuteTask", "already have a Runnable: " + runnable);
        } else {
            SyncExecutors.getImpl().getSendExecutor().schedulePeriodCommand(runnable, period);
        }
    }

    public static void submit(Runnable runnable) {
        // Runs as a delayed command with zero delay, so it is queued on the same executor as
        // delayed work.
        submitDelayed(runnable, 0L);
    }

    public static void submitDelayed(Runnable runnable, long delay) {
        SyncExecutors.getImpl().getSendExecutor().scheduleDelayCommand(runnable, delay);
    }
}
