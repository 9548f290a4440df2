/*
 * Runnable that carries one target object and one int and, when run, hands them to an action
 * selected by kind. Most branches forward to a static helper of the target's class. The
 * side-sheet, frame-processor and window branches do their work inline.
 */
package androidx.camera.video.internal.audio;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.views.debuggingoverlay.DebuggingOverlay;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.mrousavy.camera.frameprocessors.VisionCameraProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DispatchingRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * This constructor fixes kind at 2, the ReactInstanceManager branch; the other constructor
     * takes kind as its last argument.
     */
    public DispatchingRunnable(int value, ReactRoot target) {
        this.kind = 2;
        this.value = value;
        this.target = target;
    }

    public DispatchingRunnable(Object target, int i, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BufferedAudioStream.d((BufferedAudioStream) this.target, this.value);
                return;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.value);
                return;
            case 2:
                ReactInstanceManager.e(this.value, (ReactRoot) this.target);
                return;
            case 3:
                HeadlessJsTaskContext.a((HeadlessJsTaskContext) this.target, this.value);
                return;
            case 4:
                ReactHostImpl.i((WeakReference) this.target, this.value);
                return;
            case 5:
                ViewManagerRegistry.a((ArrayList) this.target, this.value);
                return;
            case 6:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // p.get() may return null, in which case this run does nothing.
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.c(view, this.value, false);
                    return;
                }
                return;
            case 7:
                ((VisionCameraProxy) this.target).a(this.value).setFrameProcessor$react_native_vision_camera_release(null);
                return;
            case 8:
                Window window = (Window) this.target;
                WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
                int i = this.value;
                // Light navigation bar icons when the colour's luminance is low.
                windowInsetsControllerCompat.setAppearanceLightNavigationBars(1.0d - ((((Color.blue(i) * 0.114d) + ((Color.green(i) * 0.587d) + (Color.red(i) * 0.299d))) / 255.0d)) < 0.5d);
                return;
            default:
                // Every kind outside 0 through 8 lands here and needs a DebuggingOverlay target.
                DebuggingOverlay.a((DebuggingOverlay) this.target, this.value);
                return;
        }
    }
}
