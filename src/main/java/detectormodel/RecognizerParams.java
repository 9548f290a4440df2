/*
 * Holds recognizer settings: a box of type zzdf, a sizeSpec_ reference, an int mode, a float ratio
 * and a boolean flag. Defaults are mode_ 1, ratio_ 0.75 and flag_ true, and box_ is set in the
 * constructor. It has no static setters, only the default instance and j dispatch, whose builder
 * request returns a zzv.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.barhopper.deeplearning.zzv;

public final class RecognizerParams extends r0 implements h1_2 {
    private static final RecognizerParams DEFAULT_INSTANCE;
    private int bits;
    private zzdf box_;
    /**
     * Gets no initializer or constructor value, so it stays null on a new instance.
     */
    private h2_2 sizeSpec_;
    private int mode_ = 1;
    private float ratio_ = 0.75f;
    private boolean flag_ = true;

    static {
        RecognizerParams recognizerParams = new RecognizerParams();
        DEFAULT_INSTANCE = recognizerParams;
        r0.f(RecognizerParams.class, recognizerParams);
    }

    public RecognizerParams() {
        // Runs for DEFAULT_INSTANCE too, so the default's box_ is zzdf.zzb rather than null.
        this.box_ = zzdf.zzb;
    }

    public static RecognizerParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
        }
        if (i2 == 3) {
            return new RecognizerParams();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzv(null);
    }
}
