// Stand-in for the mPaaS framework's task scheduler: the TaskScheduleService that MP.init
// registers, backed by java.util.concurrent pools of daemon threads.
package com.alipay.mobile.framework.service.common;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Backs TaskScheduleService with plain JDK pools of daemon threads named mpaas-<prefix>-<n>: one
 * four-thread pool per ScheduleType, built on first request, a two-thread scheduler, and an
 * unbounded pool on which each key of the ordered executor has at most one drain run at a time, so
 * a key's tasks run in submit order while different keys run in parallel. Threads of every pool
 * end after 30 idle seconds.
 */
public class TaskScheduleServiceImpl extends TaskScheduleService {
    private static final String TAG = "TaskScheduleService";

    private final Map<ScheduleType, ExecutorService> executors = new EnumMap<>(ScheduleType.class);
    private final ScheduledThreadPoolExecutor scheduler;
    private final ThreadPoolExecutor orderedPool;
    private final OrderedExecutor orderedExecutor = new KeyedSerialExecutor();

    public TaskScheduleServiceImpl() {
        scheduler = new ScheduledThreadPoolExecutor(2, threads("schedule"));
        scheduler.setKeepAliveTime(30, TimeUnit.SECONDS);
        scheduler.allowCoreThreadTimeOut(true);
        orderedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), threads("ordered"));
    }

    @Override
    public synchronized ExecutorService acquireExecutor(ScheduleType type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            // At most 4 threads per type; further tasks wait in the queue.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threads(type.name().toLowerCase()));
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
            executors.put(type, executor);
        }
        return executor;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable task, String name, long delay, TimeUnit unit) {
        return scheduler.schedule(task, delay, unit);
    }

    @Override
    public OrderedExecutor acquireOrderedExecutor() {
        return orderedExecutor;
    }

    private static ThreadFactory threads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "mpaas-" + prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Per key a queue: the first task of an idle key starts a run that drains its queue. */
    private final class KeyedSerialExecutor implements OrderedExecutor {
        private final Map<String, ArrayDeque<Runnable>> queues = new HashMap<>();

        @Override
        public void submit(final String key, final Runnable task) {
            synchronized (queues) {
                ArrayDeque<Runnable> queue = queues.get(key);
                if (queue != null) {
                    queue.add(task);
                    return;
                }
                queues.put(key, new ArrayDeque<Runnable>());
            }
            orderedPool.execute(new Runnable() {
                @Override
                public void run() {
                    drain(key, task);
                }
            });
        }

        private void drain(String key, Runnable first) {
            Runnable next = first;
            while (next != null) {
                try {
                    next.run();
                } catch (Throwable t) {
                    Log.e(TAG, "ordered task of " + key + " failed", t);
                }
                synchronized (queues) {
                    next = queues.get(key).poll();
                    if (next == null) {
                        queues.remove(key);
                    }
                }
            }
        }
    }
}
