/*
 * Holds scoring parameters: a name, two zzdf boxes, a label, minimum and maximum scores, IoU and
 * score thresholds and a detection limit. setBoxA and setBoxB null-check a box, store it and set
 * bit 2 or bit 8 in bits. Everything else follows the shared pattern of default instance,
 * newBuilder returning zzab, and j dispatch.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.barhopper.deeplearning.zzab;

public final class ScoreParams extends r0 implements h1_2 {
    private static final ScoreParams DEFAULT_INSTANCE;
    private int bits;
    private String name_ = "";
    private zzdf boxA_;
    private zzdf boxB_;
    private String label_;
    /**
     * These initializers give minScore_ and maxScore_ 0.25 each, iouThreshold_ 0.5,
     * scoreThreshold_ 0.85 and maxDetections_ 1, and apply to the default instance as well.
     */
    private float minScore_ = 0.25f;
    private float maxScore_ = 0.25f;
    private float iouThreshold_ = 0.5f;
    private float scoreThreshold_ = 0.85f;
    private int maxDetections_ = 1;

    static {
        ScoreParams scoreParams = new ScoreParams();
        DEFAULT_INSTANCE = scoreParams;
        r0.f(ScoreParams.class, scoreParams);
    }

    public ScoreParams() {
        // boxA_ and boxB_ share the one zzdf.zzb object, so neither box field is null before a
        // setter runs.
        zzdf emptyBytes = zzdf.zzb;
        this.boxA_ = emptyBytes;
        this.label_ = "";
        this.boxB_ = emptyBytes;
    }

    public static zzab newBuilder() {
        return (zzab) DEFAULT_INSTANCE.b();
    }

    public static ScoreParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setBoxA(ScoreParams scoreParams, zzdf box) {
        box.getClass();
        // Bit 2 records boxA_ and setBoxB uses bit 8. The null check above comes first, so a null
        // box leaves both bits and the field untouched.
        scoreParams.bits |= 2;
        scoreParams.boxA_ = box;
    }

    public static void setBoxB(ScoreParams scoreParams, zzdf box) {
        box.getClass();
        scoreParams.bits |= 8;
        scoreParams.boxB_ = box;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
        }
        if (i2 == 3) {
            return new ScoreParams();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzab(null);
    }
}
