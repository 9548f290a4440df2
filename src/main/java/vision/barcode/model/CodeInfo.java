/*
 * Holds a byte value and an int, with the same setup as the other model classes: a default
 * instance registered in the static block and a j method that answers numbered requests.
 * ResultList names CodeInfo as the element class of its list.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.photos.vision.barhopper.zzab;

public final class CodeInfo extends r0 implements h1_2 {
    private static final CodeInfo DEFAULT_INSTANCE = new CodeInfo();
    private int bitField0;
    private zzdf data = zzdf.zzb;
    private int value;

    static {
        r0.f(CodeInfo.class, DEFAULT_INSTANCE);
    }

    public static CodeInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // There is no memoized flag here, so request 1 always returns 1. Request 3 gives the o1, 4
        // a new CodeInfo, 5 a new zzab and 6 the default; any other number returns null.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new CodeInfo();
        } else {
            if (index == 4) {
                return new zzab(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
