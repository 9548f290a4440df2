// Stand-in for the sync SDK's SyncExecutors: the send executor, one thread that runs the sync
// tasks in turn, once after a delay or periodically. A pending command can be asked for and
// cancelled by any runnable equal to it.
package com.alipay.mobile.rome.syncsdk.executor;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SyncExecutors {
    private static final SyncExecutors IMPL = new SyncExecutors();

    private final SendExecutor sendExecutor = new SendExecutor();

    private SyncExecutors() {
    }

    public static SyncExecutors getImpl() {
        return IMPL;
    }

    public SendExecutor getSendExecutor() {
        return sendExecutor;
    }

    public static class SendExecutor {
        private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "sync-send");
            thread.setDaemon(true);
            return thread;
        });
        // Commands not yet run (delayed) or not yet cancelled (periodic); each list guards itself.
        private final List<Command> delayed = new ArrayList<>();
        private final List<Command> periodic = new ArrayList<>();

        SendExecutor() {
        }

        public void scheduleDelayCommand(Runnable runnable, long delayMillis) {
            Command command = new Command(runnable);
            synchronized (delayed) {
                delayed.add(command);
                command.future = executor.schedule(() -> {
                    synchronized (delayed) {
                        if (!delayed.remove(command)) {
                            return;
                        }
                    }
                    runSafely(runnable);
                }, delayMillis, TimeUnit.MILLISECONDS);
            }
        }

        public void cancel(Runnable runnable) {
            cancelIn(delayed, runnable);
        }

        public void cancelDelayCommand(Runnable runnable) {
            cancelIn(delayed, runnable);
        }

        public boolean hasCommand(Runnable runnable) {
            return containsIn(delayed, runnable);
        }

        public void schedulePeriodCommand(Runnable runnable, long periodMillis) {
            Command command = new Command(runnable);
            synchronized (periodic) {
                periodic.add(command);
                command.future = executor.scheduleAtFixedRate(() -> runSafely(runnable), periodMillis, periodMillis,
                        TimeUnit.MILLISECONDS);
            }
        }

        public void cancelPeriodCommand(Runnable runnable) {
            cancelIn(periodic, runnable);
        }

        public boolean hasPeriodCommand(Runnable runnable) {
            return containsIn(periodic, runnable);
        }

        private static void cancelIn(List<Command> commands, Runnable runnable) {
            synchronized (commands) {
                for (Iterator<Command> it = commands.iterator(); it.hasNext(); ) {
                    Command command = it.next();
                    if (command.runnable.equals(runnable)) {
                        it.remove();
                        command.future.cancel(false);
                    }
                }
            }
        }

        private static boolean containsIn(List<Command> commands, Runnable runnable) {
            synchronized (commands) {
                for (Command command : commands) {
                    if (command.runnable.equals(runnable)) {
                        return true;
                    }
                }
                return false;
            }
        }

        private static void runSafely(Runnable runnable) {
            try {
                runnable.run();
            } catch (Throwable t) {
                LogUtils.e("SyncExecutors", "command failed: " + t, t);
            }
        }
    }

    private static final class Command {
        final Runnable runnable;
        ScheduledFuture<?> future;

        Command(Runnable runnable) {
            this.runnable = runnable;
        }
    }
}
