/*
 * Defines a message-style type with no fields. It keeps one default instance, made at class load
 * and passed to r0.f. Its j method returns the constant 1, a descriptor built with a null object
 * array, a new instance, a zzy builder or that default, chosen by the request number.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.barhopper.deeplearning.zzy;

public final class EmptyResult extends r0 implements h1_2 {
    private static final EmptyResult DEFAULT_INSTANCE;

    static {
        EmptyResult emptyResult = new EmptyResult();
        DEFAULT_INSTANCE = emptyResult;
        r0.f(EmptyResult.class, emptyResult);
    }

    public static EmptyResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            // Passes null in place of an object array, matching a type that declares no fields.
            return new o1(DEFAULT_INSTANCE, "", null);
        }
        if (i2 == 3) {
            return new EmptyResult();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzy(null);
    }
}
