/*
 * Captures everything a timed future conversion needs: a source FutureSupplier, a scheduler, a
 * value, an interrupt flag and a timeout in milliseconds. Once CallbackToFutureAdapter attaches a
 * completer, all of them are handed unchanged to Futures.a, together with that completer.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ScheduledExecutorService;

import concurrent.FutureSupplier;

public final class TimedFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final FutureSupplier future;
    public final ScheduledExecutorService scheduler;
    public final Object value;
    public final boolean mayInterrupt;
    public final long timeoutMillis;

    public TimedFutureResolver(long timeoutMillis, ScheduledExecutorService scheduler, Object value, boolean mayInterrupt, FutureSupplier future) {
        this.future = future;
        this.scheduler = scheduler;
        this.value = value;
        this.mayInterrupt = mayInterrupt;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The argument order here differs from the constructor's: the timeout comes fifth here but
        // first in the constructor, so a new field must be placed carefully in both.
        return Futures.a(future, scheduler, value, mayInterrupt, timeoutMillis, completer);
    }
}
