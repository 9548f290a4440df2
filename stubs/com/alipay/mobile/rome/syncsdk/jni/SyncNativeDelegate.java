// Stand-in for the sync SDK's SyncNativeDelegate, which runs calls into the native sync core on
// the core's own thread. The core can't be had; the calls (SyncServiceInner) run in Java on one
// thread of this class, in turn.
package com.alipay.mobile.rome.syncsdk.jni;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.NativeCallable;
import com.alipay.mobile.rome.syncsdk.util.NativeRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncNativeDelegate {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sync-native");
        thread.setDaemon(true);
        return thread;
    });

    private SyncNativeDelegate() {
    }

    public static void execute(NativeRunnable runnable) {
        EXECUTOR.execute(() -> {
            try {
                runnable.execute();
            } catch (RuntimeException e) {
                LogUtils.e("SyncNativeDelegate", "execute: " + e, e);
            }
        });
    }

    /** Runs callable on the core's thread and waits for its result. */
    public static <T> T executeSync(NativeCallable<T> callable) throws Exception {
        return EXECUTOR.submit(callable::execute).get();
    }
}
