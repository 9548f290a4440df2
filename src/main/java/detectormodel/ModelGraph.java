/*
 * Defines a message-style type whose content sits in one Object field, payload_, with bits
 * starting at 0. Its j descriptor array lists NullModel, EmptyResult and RecognizerParams classes.
 * Like its siblings, it builds one default instance at class load and serves instance, builder and
 * default requests from j.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.barhopper.deeplearning.zzm;

public final class ModelGraph extends r0 implements h1_2 {
    private static final ModelGraph DEFAULT_INSTANCE;
    private int bits = 0;
    /**
     * Declared as Object, so code reading it must cast to whichever of the listed types it holds.
     */
    private Object payload_;

    static {
        ModelGraph modelGraph = new ModelGraph();
        DEFAULT_INSTANCE = modelGraph;
        r0.f(ModelGraph.class, modelGraph);
    }

    public static ModelGraph getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", NullModel.class, EmptyResult.class, RecognizerParams.class});
        }
        if (i2 == 3) {
            return new ModelGraph();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzm(null);
    }
}
