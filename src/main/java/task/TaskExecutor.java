/*
 * Runs Runnables on one shared ThreadPoolExecutor that is created lazily on the first execute
 * call. The pool keeps 4 core threads, a 2-second keep-alive and an unbounded LinkedBlockingDeque.
 * Because the queue has no bound, tasks wait in it once four threads are busy.
 */
package task;

import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {
    public static volatile ThreadPoolExecutor executor;

    static {
        try {
            ThreadPoolExecutor e = executor;
            if (e != null) {
                e.allowCoreThreadTimeOut(true);
            }
        } catch (Throwable e) {
            Log.w("TaskHelper", e);
        }
    }
    public static void execute(Runnable p) {
        ThreadPoolExecutor e = executor;
        if (e == null) {
            // The field is read again under the lock. If two threads both see null, only one of
            // them builds the pool.
            synchronized (TaskExecutor.class) {
                e = executor;
                if (e == null) {
                    e = new ThreadPoolExecutor(4, 32, 2L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new NamedThreadFactory());
                    // With timeout on, idle core threads also stop after 2 seconds, so an idle
                    // pool ends up with no threads.
                    e.allowCoreThreadTimeOut(true);
                    executor = e;
                }
            }
        }
        e.execute(p);
    }
}
