/*
 * Function that routes apply through a camera provider companion helper, passing the stored
 * KeyFunction and the input. The kind chooses which helper.
 */
package androidx.camera.lifecycle;

import androidx.arch.core.util.Function;

import db.KeyFunction;

public final class ProviderFunction implements Function {
    public final int kind;
    public final KeyFunction provider;

    public ProviderFunction(int kind, KeyFunction provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        // Kind 0 uses LifecycleCameraProvider's companion; every other value uses
        // ProcessCameraProvider's.
        switch (this.kind) {
            case 0:
                return LifecycleCameraProvider.Companion.a(this.provider, obj);
            default:
                return ProcessCameraProvider.Companion.a(this.provider, obj);
        }
    }
}
