// Stand-in for the mPaaS framework's TaskScheduleService: hands out shared executors.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.MicroService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class TaskScheduleService extends MicroService {
    public enum ScheduleType {
        URGENT_DISPLAY
    }

    /** Runs the tasks submitted under one key one after another, in submit order. */
    public interface OrderedExecutor {
        void submit(String key, Runnable task);
    }

    public abstract ExecutorService acquireExecutor(ScheduleType type);

    /** Runs task once after delay; name only labels the task. */
    public abstract ScheduledFuture<?> schedule(Runnable task, String name, long delay, TimeUnit unit);

    public abstract OrderedExecutor acquireOrderedExecutor();
}
