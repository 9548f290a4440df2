/*
 * Adapts a FutureSupplier to CallbackToFutureAdapter by implementing its Resolver. When the
 * adapter attaches a completer, the stored mode picks which Futures helper receives both the
 * source and that completer.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import concurrent.FutureSupplier;

public final class FutureAdapterResolver implements CallbackToFutureAdapter.Resolver {
    public final FutureSupplier mSource;
    public final int mMode;

    public FutureAdapterResolver(FutureSupplier source, int mode) {
        mMode = mode;
        mSource = source;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Mode 0 selects Futures.f. Every other value, including negative ones, falls through to
        // Futures.c.
        return switch (mMode) {
            case 0 -> Futures.f(mSource, completer);
            default -> Futures.c(mSource, completer);
        };
    }
}
