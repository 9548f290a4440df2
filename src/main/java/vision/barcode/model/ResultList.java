/*
 * Holds a single list whose element class is CodeInfo; the shared default is registered in the
 * static block and returned by j for request 6. There are no getters or presence bits, and
 * BarcodeResult keeps one of these as its resultList part.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.photos.vision.barhopper.zzaa;

public final class ResultList extends r0 implements h1_2 {
    private static final ResultList DEFAULT_INSTANCE = new ResultList();
    private x0_2 entries = n1_2.d;

    static {
        r0.f(ResultList.class, DEFAULT_INSTANCE);
    }

    public static ResultList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // With no memoized flag, request 1 always returns 1; request 3 builds the o1 from a
        // two-entry table naming CodeInfo, and unlisted numbers return null.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", CodeInfo.class};
            return new o1(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new ResultList();
        } else {
            if (index == 4) {
                return new zzaa(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
