/*
 * Lets one owner object serve as a future resolver, a rotation listener and a zoom listener, each
 * method casting the owner to the class whose static helper it calls. An instance works only for
 * callbacks whose cast matches its owner: TextureViewImplementation, CameraController or
 * PreviewView.
 */
package androidx.camera.view;

import androidx.camera.view.impl.ZoomGestureDetector;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ControllerBridge implements CallbackToFutureAdapter.Resolver, RotationProvider.Listener, ZoomGestureDetector.OnZoomGestureListener {
    public final Object owner;

    public ControllerBridge(Object owner) {
        this.owner = owner;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return TextureViewImplementation.d((TextureViewImplementation) this.owner, completer);
    }

    @Override // androidx.camera.view.RotationProvider.Listener
    public void onRotationChanged(int rotation) {
        CameraController.b((CameraController) this.owner, rotation);
    }

    @Override // androidx.camera.view.impl.ZoomGestureDetector.OnZoomGestureListener
    public boolean onZoomEvent(ZoomGestureDetector.ZoomEvent zoomEvent) {
        // The helper's boolean is returned unchanged to the zoom detector.
        return PreviewView.a((PreviewView) this.owner, zoomEvent);
    }
}
