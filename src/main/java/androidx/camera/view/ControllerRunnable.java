/*
 * Runnable that, depending on kind, notifies a CameraController$2 helper, tells a listener its
 * surface is no longer in use, or reports a screen flash as completed.
 */
package androidx.camera.view;

import androidx.camera.core.ImageCapture;

public final class ControllerRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ControllerRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CameraController$2.a((CameraController$2) this.target);
                return;
            case 1:
                ((PreviewViewImplementation.OnSurfaceNotInUseListener) this.target).onSurfaceNotInUse();
                return;
            // Any kind other than 0 or 1 assumes an ImageCapture.ScreenFlashListener target; a
            // mismatched target throws ClassCastException only when run.
            default:
                ((ImageCapture.ScreenFlashListener) this.target).onCompleted();
                return;
        }
    }
}
