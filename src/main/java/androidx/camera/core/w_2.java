/*
 * Future resolver that shares one AtomicReference and one String across three SurfaceRequest entry
 * points, chosen by a: 0 for b, 1 for h, anything else for c.
 */
package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

public final class w_2 implements CallbackToFutureAdapter.Resolver {
    public final int a;
    public final AtomicReference b;
    public final String c;

    public w_2(AtomicReference atomicReference, String str, int i) {
        this.a = i;
        this.b = atomicReference;
        this.c = str;
    }

    /**
     * CallbackToFutureAdapter keeps the returned object as the future's debug tag, so each branch
     * returns its target's result unchanged.
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.a) {
            case 0:
                return SurfaceRequest.b(this.b, this.c, completer);
            case 1:
                return SurfaceRequest.h(this.b, this.c, completer);
            default:
                return SurfaceRequest.c(this.b, this.c, completer);
        }
    }
}
