/*
 * Runnable that delivers a TransformationInfo to a listener through SurfaceRequest. Selector 0
 * calls SurfaceRequest.i and any other value calls SurfaceRequest.a, both with the listener first
 * and then the info.
 */
package androidx.camera.core;

public final class u_2 implements Runnable {
    public final int a;
    public final SurfaceRequest.TransformationInfoListener b;
    public final SurfaceRequest.TransformationInfo c;

    /**
     * The selector comes last, after the two values it routes.
     */
    public u_2(SurfaceRequest.TransformationInfoListener transformationInfoListener, SurfaceRequest.TransformationInfo transformationInfo, int i) {
        this.a = i;
        this.b = transformationInfoListener;
        this.c = transformationInfo;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                SurfaceRequest.i(this.b, this.c);
                return;
            default:
                SurfaceRequest.a(this.b, this.c);
                return;
        }
    }
}
