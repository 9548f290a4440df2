/*
 * Carries detector options: anchors, a layer spec list, an input box, a name, input size, score
 * and IoU thresholds, depth, stride, class count and a box limit. Defaults come from the field
 * initializers and the constructor. setLayers and setInputBox null-check their argument, store it
 * and set a bit in bits. j serves the same numbered requests as the other message types here and
 * returns a zzh for the builder request.
 */
package detectormodel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.barhopper.deeplearning.zzh;

public final class DetectorOptions extends r0 implements h1_2 {
    private static final DetectorOptions DEFAULT_INSTANCE;
    private h2_2 anchors_;
    private int bits;
    private int classCount_;
    private int depth_;
    private LayerSpecList layers_;
    private int maxBoxes_;
    private int stride_;
    private String name_ = "";
    private zzdf inputBox_ = zzdf.zzb;
    /**
     * These initializers also run when the static block builds DEFAULT_INSTANCE, so the default
     * carries inputSize_ 320, scoreThreshold_ 0.5 and iouThreshold_ 0.05.
     */
    private int inputSize_ = 320;
    private float scoreThreshold_ = 0.5f;
    private float iouThreshold_ = 0.05f;

    static {
        DetectorOptions detectorOptions = new DetectorOptions();
        DEFAULT_INSTANCE = detectorOptions;
        r0.f(DetectorOptions.class, detectorOptions);
    }

    /**
     * Sets depth_ 4, stride_ 2, classCount_ 1 and maxBoxes_ 10 on every instance, the default one
     * included.
     */
    public DetectorOptions() {
        this.depth_ = 4;
        this.stride_ = 2;
        this.classCount_ = 1;
        this.maxBoxes_ = 10;
    }

    public static zzh newBuilder() {
        return (zzh) DEFAULT_INSTANCE.b();
    }

    public static DetectorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setLayers(DetectorOptions detectorOptions, LayerSpecList layerSpecList) {
        // The null check comes first, so a null list throws before layers_ or bits is touched.
        layerSpecList.getClass();
        detectorOptions.layers_ = layerSpecList;
        // Bit 32 marks layers_ as set and setInputBox uses bit 2; both only OR into bits, so
        // neither setter clears the other's mark.
        detectorOptions.bits |= 32;
    }

    public static void setInputBox(DetectorOptions detectorOptions, zzdf box) {
        box.getClass();
        detectorOptions.bits |= 2;
        detectorOptions.inputBox_ = box;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0
    public final Object j(int i, r0 argument) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new o1(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", ""});
        }
        if (i2 == 3) {
            return new DetectorOptions();
        }
        if (i2 != 4) {
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new zzh(null);
    }
}
