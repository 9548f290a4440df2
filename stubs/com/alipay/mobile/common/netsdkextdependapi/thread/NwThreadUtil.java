// Stand-in for mPaaS network SDK's NwThreadUtil: runs an idle task on a low-priority background
// thread of its own.
package com.alipay.mobile.common.netsdkextdependapi.thread;

public class NwThreadUtil {
    private NwThreadUtil() {
    }

    public static void addIdleTask(Runnable task, String name, int delaySeconds) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delaySeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        thread.start();
    }
}
