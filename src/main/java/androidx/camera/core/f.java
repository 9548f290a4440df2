/*
 * One holder for three callback interfaces built around a single Object a. Each method casts a to
 * what its target needs: an Analyzer for analyze, a CameraX for attachCompleter and a Size for
 * filter.
 */
package androidx.camera.core;

import android.util.Size;

import androidx.camera.core.resolutionselector.ResolutionFilter;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.List;

public final class f implements CallbackToFutureAdapter.Resolver, ImageAnalysis.Analyzer, ResolutionFilter {
    /**
     * Only the interface that matches the stored type can be used; calling any other one throws
     * ClassCastException.
     */
    public final Object a;

    public f(Object obj) {
        this.a = obj;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        ImageAnalysis.c((ImageAnalysis.Analyzer) this.a, imageProxy);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return CameraX.d((CameraX) this.a, completer);
    }

    @Override
    public final List filter(List list, int i) {
        return ImageAnalysis.d((Size) this.a, list, i);
    }
}
