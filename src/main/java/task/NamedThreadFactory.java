/*
 * A thread factory that numbers the threads it creates from 1 upward, naming them "MspTaskHelper
 * NEW #1", "#2", and so on.
 */
package task;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement is atomic, so concurrent calls never get the same number.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Log.d("TaskHelper", "newThread create coreSize=4 kat=2");
        return new Thread(r, "MspTaskHelper NEW #" + threadCount.getAndIncrement());
    }
}
