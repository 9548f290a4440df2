/*
 * Holds a detector configuration made of detector options, score parameters and a series list,
 * with one shared default instance built at class load. The static setters check their argument
 * for null, store it and record it in the bits mask. j answers numbered requests with a constant,
 * a descriptor object, a fresh instance, a zzk builder or the default instance.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.barhopper.deeplearning.zzk;

public final class DetectorConfig extends r0 implements h1_2 {
    private static final DetectorConfig DEFAULT_INSTANCE;
    /**
     * Mask of fields that have been set: setDetectorOptions sets bit 1 and setParams sets bit 2.
     */
    private int bits;
    private DetectorOptions detectorOptions_;
    private ScoreParams params_;
    private SeriesList seriesList_;

    static {
        DetectorConfig detectorConfig = new DetectorConfig();
        DEFAULT_INSTANCE = detectorConfig;
        r0.f(DetectorConfig.class, detectorConfig);
    }

    public static zzk newBuilder() {
        return (zzk) DEFAULT_INSTANCE.b();
    }

    public static DetectorConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setDetectorOptions(DetectorConfig detectorConfig, DetectorOptions detectorOptions) {
        // Throws NullPointerException on a null argument before any field is written, so a failed
        // call leaves the config unchanged.
        detectorOptions.getClass();
        detectorConfig.detectorOptions_ = detectorOptions;
        detectorConfig.bits |= 1;
    }

    public static void setParams(DetectorConfig detectorConfig, ScoreParams scoreParams) {
        scoreParams.getClass();
        detectorConfig.bits |= 2;
        detectorConfig.params_ = scoreParams;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        // Shifts the request number down by one. An i of 1 gives the constant 1, 3 the descriptor,
        // 4 a new instance, 5 a new zzk builder and 6 the default instance. An i of 2, or any
        // value outside 1 to 6, gives null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
        }
        if (i2 == 3) {
            return new DetectorConfig();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzk(null);
    }
}
