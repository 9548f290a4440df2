/*
 * Message of two strings, key and text, which BarcodeResult holds as its valuePair part. It
 * follows the model pattern: getDefaultInstance and defaultInstance return the same shared
 * instance, and j keeps a memoized flag.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.photos.vision.barhopper.zzaj;

public final class NamedValue extends r0 implements h1_2 {
    private static final NamedValue DEFAULT_INSTANCE = new NamedValue();
    private int bitField0;
    private String key = "";
    /**
     * Starts at 2; request 1 of j returns it, and request 2 or any unlisted number overwrites it
     * with 0 for a null message or 1 otherwise.
     */
    private byte memoizedIsInitialized = 2;
    private String text = "";

    static {
        r0.f(NamedValue.class, DEFAULT_INSTANCE);
    }

    public static NamedValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NamedValue defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            this.memoizedIsInitialized = message == null ? (byte) 0 : (byte) 1;
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new zzaj(null);
                }
                return new NamedValue();
            }
            Object[] objects = {"", "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        }
        return this.memoizedIsInitialized;
    }

    /**
     * Both getters return the fields directly; these start as empty strings, so an unset instance,
     * such as the default, gives an empty key and empty text.
     */
    public final String getKey() {
        return this.key;
    }

    public final String getText() {
        return this.text;
    }
}
