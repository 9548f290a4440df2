/*
 * Describes one layer by kind, width, height, depth and two float lists, valuesA_ and valuesB_.
 * setKind and setWidth store an int and set bit 1 or bit 2 in bits. The two add methods append one
 * float at a time, first swapping a list whose a flag is false for a larger n0_2 copy. The rest
 * follows the shared pattern of default instance, newBuilder and j dispatch.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v0_2;
import com.google.barhopper.deeplearning.zzb;

import java.util.Arrays;
import java.util.List;

public final class LayerSpec extends r0 implements h1_2 {
    private static final LayerSpec DEFAULT_INSTANCE;
    private int bits;
    private int depth_;
    private int height_;
    private int kind_;
    private int width_;
    private v0_2 valuesA_;
    private v0_2 valuesB_;

    static {
        LayerSpec layerSpec = new LayerSpec();
        DEFAULT_INSTANCE = layerSpec;
        r0.f(LayerSpec.class, layerSpec);
    }

    public LayerSpec() {
        // Both lists start on the same static n0_2.d object for every instance, including the
        // default, until an add call replaces one of them.
        n0_2 emptyList = n0_2.d;
        this.valuesA_ = emptyList;
        this.valuesB_ = emptyList;
    }

    public static zzb newBuilder() {
        return (zzb) DEFAULT_INSTANCE.b();
    }

    public static LayerSpec getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setWidth(LayerSpec layerSpec, int i) {
        // Bit 2 marks width_ as set; setKind uses bit 1.
        layerSpec.bits |= 2;
        layerSpec.width_ = i;
    }

    public static void addValuesA(LayerSpec layerSpec, float f) {
        List values = layerSpec.valuesA_;
        if (!((u_2) values).a) {
            // Replace the immutable list with a mutable copy of larger capacity.
            int size = values.size();
            // An empty list gets 10 slots and a non-empty one double its size, so size 0 gives 10
            // and size 6 gives 12.
            int capacity = size == 0 ? 10 : size + size;
            n0_2 floats = (n0_2) values;
            // Rejects a capacity below floats.c, the value the copy is built with as its second
            // argument. valuesA_ is left as it was when this throws, because the assignment comes
            // after the check.
            if (capacity < floats.c) {
                throw new IllegalArgumentException();
            }
            // Arrays.copyOf keeps every existing value at its index and fills the extra slots with
            // 0.0f.
            layerSpec.valuesA_ = new n0_2(Arrays.copyOf(floats.b, capacity), floats.c, true);
        }
        ((n0_2) layerSpec.valuesA_).e(f);
    }

    public static void addValuesB(LayerSpec layerSpec, float f) {
        List values = layerSpec.valuesB_;
        if (!((u_2) values).a) {
            // Replace the immutable list with a mutable copy of larger capacity.
            int size = values.size();
            // Same growth rule as addValuesA but for valuesB_: an empty list gets 10 slots and a
            // list of 5 also gets 10.
            int capacity = size == 0 ? 10 : size + size;
            n0_2 floats = (n0_2) values;
            if (capacity < floats.c) {
                throw new IllegalArgumentException();
            }
            // Only valuesB_ is replaced here; valuesA_ keeps whatever object it already holds.
            layerSpec.valuesB_ = new n0_2(Arrays.copyOf(floats.b, capacity), floats.c, true);
        }
        ((n0_2) layerSpec.valuesB_).e(f);
    }

    public static void setKind(LayerSpec layerSpec, int i) {
        layerSpec.bits |= 1;
        layerSpec.kind_ = i;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
        }
        if (i2 == 3) {
            return new LayerSpec();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzb(null);
    }
}
