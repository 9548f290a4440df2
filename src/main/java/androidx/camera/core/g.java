/*
 * Session error listener that passes onError's config and error unchanged to ImageAnalysis.a when
 * a is 0, to ImageCapture.a when a is 1, and to Preview.a for any other value.
 */
package androidx.camera.core;

import androidx.camera.core.impl.SessionConfig;

public final class g implements SessionConfig.ErrorListener {
    public final int a;
    public final UseCase b;

    /**
     * The UseCase passed must be the subclass the selector picks, because onError casts it.
     */
    public g(UseCase useCase, int i) {
        this.a = i;
        this.b = useCase;
    }

    @Override
    public final void onError(SessionConfig sessionConfig, SessionConfig.SessionError sessionError) {
        switch (this.a) {
            case 0:
                ImageAnalysis.a((ImageAnalysis) this.b, sessionConfig, sessionError);
                return;
            case 1:
                ImageCapture.a((ImageCapture) this.b, sessionConfig, sessionError);
                return;
            default:
                Preview.a((Preview) this.b, sessionConfig, sessionError);
                return;
        }
    }
}
