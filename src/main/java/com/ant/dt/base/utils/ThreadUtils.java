/*
 * Runs a Task's doInBackground on a shared cached pool of daemon threads, then calls one of its
 * three outcome methods on that same thread.
 */
package com.ant.dt.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：把耗时任务放到 IO 线程池执行，结果在同一 IO 线程回调。
 */
public final class ThreadUtils {

    /**
     * Daemon threads don't keep the process alive, and idle threads are reused for later tasks.
     */
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "dt-io");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    /**
     * 在 IO 线程池执行任务：成功回调 onSuccess，异常回调 onFail，线程被中断回调 onCancel。
     */
    public static <T> void executeByIo(final Task<T> task) {
        IO_POOL.execute(task::run);
    }

    public abstract static class Task<T> {

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        void run() {
            T result;
            try {
                result = doInBackground();
            } catch (InterruptedException e) {
                onCancel();
                return;
            } catch (Throwable t) {
                onFail(t);
                return;
            }
            onSuccess(result);
        }
    }
}
