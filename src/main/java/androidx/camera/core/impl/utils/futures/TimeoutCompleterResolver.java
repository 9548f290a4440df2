/*
 * Resolver that stores a FutureSupplier, a scheduler and a timeout in milliseconds. When
 * CallbackToFutureAdapter attaches a completer, it forwards them, together with that completer, to
 * Futures.d.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ScheduledExecutorService;

import concurrent.FutureSupplier;

public final class TimeoutCompleterResolver implements CallbackToFutureAdapter.Resolver {
    public final long mTimeoutMillis;
    public final ScheduledExecutorService mScheduler;
    public final FutureSupplier mFuture;

    public TimeoutCompleterResolver(long timeoutMillis, ScheduledExecutorService scheduler, FutureSupplier future) {
        mFuture = future;
        mScheduler = scheduler;
        mTimeoutMillis = timeoutMillis;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Nothing is validated or transformed here, and the timeout passes through in the units it
        // was given.
        return Futures.d(mFuture, mScheduler, mTimeoutMillis, completer);
    }
}
