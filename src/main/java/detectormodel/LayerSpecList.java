/*
 * Holds an ordered list of LayerSpec entries behind the same scaffolding as the sibling types. A
 * default instance is made at class load, and a static addLayers appends one spec at a time. The j
 * method's descriptor array names LayerSpec.class.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.barhopper.deeplearning.zze;

public final class LayerSpecList extends r0 implements h1_2 {
    private static final LayerSpecList DEFAULT_INSTANCE;
    private x0_2 layers_;

    static {
        LayerSpecList layerSpecList = new LayerSpecList();
        DEFAULT_INSTANCE = layerSpecList;
        r0.f(LayerSpecList.class, layerSpecList);
    }

    public LayerSpecList() {
        // Every instance, the default included, starts on the same static n1_2.d object until
        // addLayers swaps it out.
        n1_2 emptyList = n1_2.d;
        this.layers_ = emptyList;
    }

    public static zze newBuilder() {
        return (zze) DEFAULT_INSTANCE.b();
    }

    public static LayerSpecList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addLayers(LayerSpecList layerSpecList, LayerSpec layerSpec) {
        // Throws NullPointerException for a null spec before the list is read or replaced.
        layerSpec.getClass();
        x0_2 layers = layerSpecList.layers_;
        if (!((u_2) layers).a) {
            int size = layers.size();
            // When the a flag is false, the list is replaced by layers.a(capacity), with 10 slots
            // if empty or double the size otherwise, so 4 entries give 8.
            layerSpecList.layers_ = layers.a(size == 0 ? 10 : size + size);
        }
        layerSpecList.layers_.add(layerSpec);
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", LayerSpec.class});
        }
        if (i2 == 3) {
            return new LayerSpecList();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zze(null);
    }
}
