/*
 * Runnable holding one object and a selector. 0 passes the object to
 * ImageAnalysisNonBlockingAnalyzer.CacheAnalyzingImageProxy.b, 1 calls notifyReset on it as a
 * Preview, and any other value passes it to SurfaceRequest.d.
 */
package androidx.camera.core;

public final class k_2 implements Runnable {
    public final int a;
    public final Object b;

    public k_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ImageAnalysisNonBlockingAnalyzer.CacheAnalyzingImageProxy.b((ImageAnalysisNonBlockingAnalyzer) this.b);
                return;
            case 1:
                ((Preview) this.b).notifyReset();
                return;
            default:
                SurfaceRequest.d((SurfaceRequest) this.b);
                return;
        }
    }
}
