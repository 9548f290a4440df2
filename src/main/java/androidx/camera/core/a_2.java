/*
 * Runnable that defers one two-argument static call until run executes, with the target picked by
 * the selector a. Cases 0 to 4 each name a target, and any other value falls through to Preview.b.
 * b and c are handed over in that order after being cast to the types the chosen target expects.
 */
package androidx.camera.core;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class a_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final void run() {
        // Nothing is checked at construction, so a selector that does not match the types stored
        // in b and c fails only here, with ClassCastException.
        switch (this.a) {
            case 0:
                AndroidImageReaderProxy.b((AndroidImageReaderProxy) this.b, (ImageReaderProxy.OnImageAvailableListener) this.c);
                return;
            case 1:
                CameraX.b((CameraX) this.b, (CallbackToFutureAdapter.Completer) this.c);
                return;
            case 2:
                ImageAnalysis.b((SafeCloseImageReaderProxy) this.b, (SafeCloseImageReaderProxy) this.c);
                return;
            case 3:
                MetadataImageReader.a((MetadataImageReader) this.b, (ImageReaderProxy.OnImageAvailableListener) this.c);
                return;
            case 4:
                Preview.c((Preview.SurfaceProvider) this.b, (SurfaceRequest) this.c);
                return;
            default:
                Preview.b((Preview) this.b, (CameraInternal) this.c);
                return;
        }
    }
}
