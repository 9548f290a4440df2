/*
 * Runnable that holds the six arguments of a CameraX call until run and then forwards them to
 * CameraX.e or CameraX.a. The constructor used decides which one: the two constructors take the
 * same types in different orders and set a to 0 or 1.
 */
package androidx.camera.core;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class d_2 implements Runnable {
    public final int a;
    public final CameraX b;
    public final Context c;
    public final Executor d;
    public final int e;
    public final CallbackToFutureAdapter.Completer f;
    public final long g;

    /**
     * Selector 0, so run calls CameraX.e; here the long comes third, while the other constructor
     * takes it last.
     */
    public d_2(CameraX cameraX, Executor executor, long j, int i, Context context, CallbackToFutureAdapter.Completer completer) {
        this.a = 0;
        this.b = cameraX;
        this.d = executor;
        this.g = j;
        this.e = i;
        this.c = context;
        this.f = completer;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                CameraX.e(this.b, this.c, this.d, this.e, this.f, this.g);
                return;
            default:
                Executor executor = this.d;
                int i = this.e;
                CameraX.a(this.b, this.c, executor, i, this.f, this.g);
                return;
        }
    }

    /**
     * Selector 1, so run takes the default branch to CameraX.a with the same six values.
     */
    public d_2(CameraX cameraX, Context context, Executor executor, int i, CallbackToFutureAdapter.Completer completer, long j) {
        this.a = 1;
        this.b = cameraX;
        this.c = context;
        this.d = executor;
        this.e = i;
        this.f = completer;
        this.g = j;
    }
}
