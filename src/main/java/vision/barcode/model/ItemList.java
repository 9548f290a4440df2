/*
 * Message pairing a name with a list whose element class is Item. It follows the same
 * default-instance and j pattern as the other model classes, and its list starts as n1_2.d, the
 * same starting value BarcodeResult and DetectionResult use.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.photos.vision.barhopper.zzi;

public final class ItemList extends r0 implements h1_2 {
    private static final ItemList DEFAULT_INSTANCE = new ItemList();
    private int bitField0;
    private x0_2 items = n1_2.d;
    private String name = "";

    static {
        r0.f(ItemList.class, DEFAULT_INSTANCE);
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // There is no memoized flag, so request 1 always returns 1. Request 2 and numbers above 6
        // return null, and the message argument is never read.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", "", Item.class};
            return new o1(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new ItemList();
        } else {
            if (index == 4) {
                return new zzi(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
