/*
 * Holds descriptive strings (author, label, license, source, version) plus two TextRange parts,
 * primary and secondary. The string getters return their fields directly, and these start empty.
 * The TextRange getters fall back to TextRange.defaultInstance, and BarcodeResult.getMetadata in
 * turn falls back to defaultInstance here.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.photos.vision.barhopper.zzm;

public final class Metadata extends r0 implements h1_2 {
    private static final Metadata DEFAULT_INSTANCE = new Metadata();
    private String author = "";
    private int bitField0;
    private String label = "";
    private String license = "";
    private TextRange primary;
    private TextRange secondary;
    private String source = "";
    private String version = "";

    static {
        r0.f(Metadata.class, DEFAULT_INSTANCE);
    }

    public static Metadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Metadata defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // Like ItemList.j: request 1 always reports 1; requests 3 to 6 give the o1, a new
        // Metadata, a new zzm and the default; every other number returns null.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", "", "", "", "", "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new Metadata();
        } else {
            if (index == 4) {
                return new zzm(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * An unset primary yields TextRange.defaultInstance rather than null, and getSecondary does
     * the same, so callers can read either one without a null check.
     */
    public final TextRange getPrimary() {
        TextRange textRange = this.primary;
        return textRange == null ? TextRange.defaultInstance() : textRange;
    }

    public final TextRange getSecondary() {
        TextRange textRange = this.secondary;
        return textRange == null ? TextRange.defaultInstance() : textRange;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getLicense() {
        return this.license;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getLabel() {
        return this.label;
    }
}
