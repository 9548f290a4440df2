/*
 * Runs Runnables on thread pools owned by the framework's TaskScheduleService. Each method looks
 * the service up again through LauncherApplicationAgent's micro-application context. It then takes
 * an executor for a schedule type, schedules a task after a delay under a job ID, or hands the
 * task with a job ID to the ordered executor. The one-argument overloads use the shared
 * defaultScheduleType.
 */
package com.ant.dt.evreza.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorsUtil
{
    public static final String JOB_ID_BIO = "job_feature_46000240#2453#.0001";

    public static final String JOB_ID_SEC_CAM = "job_feature_46000240#2453#.0002";

    public static final String JOB_ID_DK = "job_feature_46000240#2453#.0003";

    public static final String JOB_ID_TAM = "job_feature_46000240#2453#.0004";

    /**
     * This field is public and mutable, so reassigning it changes the pool used by every later
     * execute(Runnable) and submit(Runnable) call.
     */
    public static TaskScheduleService.ScheduleType defaultScheduleType = TaskScheduleService.ScheduleType.URGENT_DISPLAY;

    public static void execute(Runnable runnable)
    {
        execute(runnable, defaultScheduleType);
    }

    /**
     * True only when the synced config value is exactly "on"; null or any other value gives false.
     */
    public static boolean isUseMPassThreadPool()
    {
        return "on".equals(ConfigServiceUtil.syncConfigMode("USE_MPASS_THREAD_POOL_SWITCH"));
    }

    public static Future<?> submit(Runnable runnable)
    {
        return submit(runnable, defaultScheduleType);
    }

    /**
     * If the service lookup returns null, the acquireExecutor call throws NullPointerException on
     * the caller's thread.
     */
    public static void execute(final Runnable runnable, TaskScheduleService.ScheduleType scheduleType)
    {
        TaskScheduleService scheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.acquireExecutor(scheduleType).execute(runnable);
    }

    /**
     * Unlike execute, returns the Future so that callers can wait on or cancel the task.
     */
    public static Future<?> submit(Runnable runnable, TaskScheduleService.ScheduleType scheduleType)
    {
        TaskScheduleService scheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        ExecutorService service = scheduleService.acquireExecutor(scheduleType);
        return service.submit(runnable);
    }

    /**
     * delay is in milliseconds; job_ID goes straight to the service's schedule call, whose
     * ScheduledFuture is returned.
     */
    public static ScheduledFuture<?> execute(Runnable command, int delay, String job_ID)
    {
        TaskScheduleService scheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        return scheduleService.schedule(command, job_ID, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Passes jobID to the ordered executor instead of picking a pool by schedule type, and
     * discards the result of submit.
     */
    public static void submit(final Runnable runnable, String jobID)
    {
        TaskScheduleService scheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.acquireOrderedExecutor().submit(jobID, runnable);
    }
}
