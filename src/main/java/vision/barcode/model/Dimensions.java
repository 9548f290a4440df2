/*
 * Message for a pair of ints, x and y, each with a presence bit. The static setX and setY store a
 * value and set its bit. newBuilder casts the result of the shared default's b() to zzae, and j
 * answers numbered requests like the other model classes. BarcodeResult keeps these in its entries
 * list.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.photos.vision.barhopper.zzae;

public final class Dimensions extends r0 implements h1_2 {
    private static final Dimensions DEFAULT_INSTANCE = new Dimensions();
    private int bitField0;
    private byte memoizedIsInitialized = 2;
    private int x;
    private int y;

    static {
        r0.f(Dimensions.class, DEFAULT_INSTANCE);
    }

    public static zzae newBuilder() {
        return (zzae) DEFAULT_INSTANCE.b();
    }

    public static Dimensions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Sets bit 0 (mask 1) before storing x; setY uses bit 1 (mask 2). getX returns 0 both when
     * unset and after setX(0, …), and the bit is what tells these apart.
     */
    public static void setX(int x, Dimensions dimensions) {
        dimensions.bitField0 |= 1;
        dimensions.x = x;
    }

    public static void setY(int y, Dimensions dimensions) {
        dimensions.bitField0 |= 2;
        dimensions.y = y;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // Same numbering as BarcodeResult.j; request 5 returns a new zzae, the type that
        // newBuilder casts to.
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
                    return new zzae(null);
                }
                return new Dimensions();
            }
            Object[] objects = {"", "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        }
        return this.memoizedIsInitialized;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
