/*
 * Describes a barcode's format: a display name, raw text, an enabled flag and a stored format
 * number. getFormatType translates that number into a 1-based type. The static getDefaultInstance
 * and defaultInstance return the same shared instance, and BarcodeResult.getFormatInfo falls back
 * to it when its own field is unset.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.photos.vision.barhopper.zzal;

public final class FormatInfo extends r0 implements h1_2 {
    private static final FormatInfo DEFAULT_INSTANCE = new FormatInfo();
    private int bitField0;
    private String displayName = "";
    private boolean enabled;
    private int format;
    private byte memoizedIsInitialized = 2;
    private String rawText = "";

    static {
        r0.f(FormatInfo.class, DEFAULT_INSTANCE);
    }

    public static FormatInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FormatInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // Request 1 returns memoizedIsInitialized (2 until first written), 2 and unlisted numbers
        // set it to 0 or 1 depending on whether message is null, and 3 builds the o1 with
        // FORMAT_INFO_VERIFIER in its table.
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
                    return new zzal(null);
                }
                return new FormatInfo();
            }
            Object[] objects = {"", "", "", FieldTypes.FORMAT_INFO_VERIFIER, "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        }
        return this.memoizedIsInitialized;
    }

    public final String getRawText() {
        return this.rawText;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    // Maps the stored value 0..4 to 1..5; anything else yields 1.
    public final int getFormatType() {
        // Traces: format 1 keeps the starting 2; format 3 fails both tests and the nested ternary
        // gives 4; a value such as 7 gives 0, which the return turns into 1.
        int format = this.format;
        int type = 2;
        if (format != 1) {
            if (format != 2) {
                type = format != 3 ? format != 4 ? 0 : 5 : 4;
            } else {
                type = 3;
            }
        }
        return type == 0 ? 1 : type;
    }
}
