/*
 * Holds two lists, firstValues_ and secondValues_, for every SeriesList. Both start on the shared
 * static n1_2.d object, and the class has no add methods of its own. j serves the usual numbered
 * requests, and its descriptor array names ModelGraph.class twice, once for each list.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.barhopper.deeplearning.zzp;

public final class SeriesList extends r0 implements h1_2 {
    private static final SeriesList DEFAULT_INSTANCE;
    private x0_2 firstValues_;
    private x0_2 secondValues_;

    static {
        SeriesList seriesList = new SeriesList();
        DEFAULT_INSTANCE = seriesList;
        r0.f(SeriesList.class, seriesList);
    }

    public SeriesList() {
        // Both fields point at the same n1_2.d object on every instance, including the default.
        n1_2 emptyList = n1_2.d;
        this.firstValues_ = emptyList;
        this.secondValues_ = emptyList;
    }

    public static SeriesList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            // ModelGraph.class follows each of the two leading entries, pairing one class
            // reference with each list field.
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", ModelGraph.class, "", ModelGraph.class});
        }
        if (i2 == 3) {
            return new SeriesList();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzp(null);
    }
}
