/*
 * Holds three references that each callback reads under different types, feeding a stream-state
 * future, a surface-release notice and transformation updates. The typed constructor suits
 * onSurfaceNotInUse. The generic one stores arguments in order for attachCompleter and
 * onTransformationInfoUpdate.
 */
package androidx.camera.view;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraInternal;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.List;

public final class StreamStateResolver implements CallbackToFutureAdapter.Resolver, SurfaceRequest.TransformationInfoListener, PreviewViewImplementation.OnSurfaceNotInUseListener {
    public final Object observer;
    public final Object listener;
    public final Object camera;

    /**
     * The first argument goes to listener and the second to observer, the layout onSurfaceNotInUse
     * expects.
     */
    public StreamStateResolver(PreviewView$1 previewView$1, PreviewStreamStateObserver previewStreamStateObserver, CameraInternal cameraInternal) {
        this.listener = previewView$1;
        this.observer = previewStreamStateObserver;
        this.camera = cameraInternal;
    }

    /**
     * Arguments land in observer, listener and camera in that order, with no type check until a
     * callback casts them.
     */
    public StreamStateResolver(Object obj, Object obj2, Object obj3) {
        this.observer = obj;
        this.listener = obj2;
        this.camera = obj3;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Here listener must be a CameraInfo and camera a List, unlike in the other two callbacks.
        CameraInfo cameraInfo = (CameraInfo) this.listener;
        List list = (List) this.camera;
        return PreviewStreamStateObserver.a((PreviewStreamStateObserver) this.observer, cameraInfo, list, completer);
    }

    @Override // androidx.camera.view.PreviewViewImplementation.OnSurfaceNotInUseListener
    public void onSurfaceNotInUse() {
        PreviewStreamStateObserver previewStreamStateObserver = (PreviewStreamStateObserver) this.observer;
        CameraInternal cameraInternal = (CameraInternal) this.camera;
        PreviewView$1.b((PreviewView$1) this.listener, previewStreamStateObserver, cameraInternal);
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // This callback reads observer as PreviewView$1, listener as CameraInternal and camera as
        // SurfaceRequest, so the instance must come from the generic constructor.
        CameraInternal cameraInternal = (CameraInternal) this.listener;
        SurfaceRequest surfaceRequest = (SurfaceRequest) this.camera;
        PreviewView$1.c((PreviewView$1) this.observer, cameraInternal, surfaceRequest, transformationInfo);
    }
}
