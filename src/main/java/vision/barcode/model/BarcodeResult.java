/*
 * Holds one decoded barcode result: nested parts (corner set, format, geometry, shape, line,
 * metadata, extra data, two pairs), raw bytes and content, a score, and a list of Dimensions
 * entries. A single default instance is registered in the static block. Each getter for a nested
 * part falls back to that part type's own default when the field is unset, so those getters never
 * return null. The j method answers numbered requests from the base class, and setEntry overwrites
 * one element of entries after making sure the list can be written.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode.oc;
import com.google.android.gms.internal.mlkit_vision_barcode.pc;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.u_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.photos.vision.barhopper.zzb;

public final class BarcodeResult extends r0 implements h1_2 {
    /**
     * The one shared default instance, returned by getDefaultInstance and by j for request 6;
     * changing its fields would change what every caller of getDefaultInstance sees.
     */
    private static final BarcodeResult DEFAULT_INSTANCE = new BarcodeResult();
    /**
     * Presence flags: each hasBitN method tests bit N, e.g. hasBit12 masks with 4096, which is 1
     * << 12.
     */
    private int bitField0;
    private ResultList resultList;
    private s_2 cornerSet;
    private FormatInfo formatInfo;
    private Geometry geometry;
    private ShapeInfo shape;
    private LineInfo lineInfo;
    private Metadata metadata;
    private ExtraData extraData;
    private StringPair pair;
    private NamedValue valuePair;
    private double score;
    /**
     * Starts at 2, a value that neither branch of j writes, so request 1 returns 2 until the
     * fallthrough branch of j has stored 0 (null message) or 1.
     */
    private byte memoizedIsInitialized = 2;
    private zzdf rawBytes = zzdf.zzb;
    private String rawContent = "";
    private ItemList annotation;
    private x0_2 entries = n1_2.d;
    private boolean enabled = true;
    private w0 options = s0.d;
    private String title = "";
    private x0_2 tags = n1_2.d;
    /**
     * Copies rawBytes, which works only because rawBytes is declared above and already holds
     * zzdf.zzb; moving this line above rawBytes would copy null, since field initializers run in
     * declaration order.
     */
    private zzdf extraBytes = this.rawBytes;
    private int kind;
    private int format;

    static {
        r0.f(BarcodeResult.class, DEFAULT_INSTANCE);
    }

    public static BarcodeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Overwrites position i of barcodeResult.entries with dimensions; a null dimensions fails with
     * NullPointerException from getClass before the list is read. When the u_2 flag a is false,
     * the field is first pointed at the list returned by list.a.
     */
    public static void setEntry(BarcodeResult barcodeResult, int i, Dimensions dimensions) {
        // null check
        dimensions.getClass();
        x0_2 list = barcodeResult.entries;
        // copy to a mutable list before writing
        if (!((u_2) list).a) {
            int size = list.size();
            // Capacity passed to list.a: 10 when the list is empty, otherwise double its size,
            // e.g. 3 entries give 6.
            barcodeResult.entries = list.a(size == 0 ? 10 : size + size);
        }
        // Writes through the field, not the local, so the value lands in the replacement list when
        // one was made.
        barcodeResult.entries.set(i, dimensions);
    }

    public final boolean hasBit12() {
        return (this.bitField0 & 4096) != 0;
    }

    public final boolean hasBit5() {
        return (this.bitField0 & 32) != 0;
    }

    public final boolean hasBit13() {
        return (this.bitField0 & 8192) != 0;
    }

    public final boolean hasBit6() {
        return (this.bitField0 & 64) != 0;
    }

    public final boolean hasBit11() {
        return (this.bitField0 & 2048) != 0;
    }

    public final boolean hasBit7() {
        return (this.bitField0 & 128) != 0;
    }

    public final boolean hasBit8() {
        return (this.bitField0 & 256) != 0;
    }

    public final boolean hasBit10() {
        return (this.bitField0 & 1024) != 0;
    }

    public final boolean hasBit9() {
        return (this.bitField0 & 512) != 0;
    }

    /**
     * Runs the stored format through oc.a and turns a 0 result into 1, so the returned value is
     * never 0; e.g. an oc.a result of 0 returns 1, while 5 returns 5.
     */
    public final int getFormat() {
        int a = oc.a(this.format);
        if (a == 0) {
            return 1;
        }
        return a;
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
        // Request numbers map as follows: 1 returns memoizedIsInitialized, 3 builds the o1 from
        // DEFAULT_INSTANCE and the objects table, 4 returns a new BarcodeResult, 5 a new zzb, and
        // 6 DEFAULT_INSTANCE; 2 and any other number take the fallthrough branch.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            // A null message stores 0 and any other message stores 1; request 1
                            // returns that value from then on.
                            this.memoizedIsInitialized = message == null ? (byte) 0 : (byte) 1;
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new zzb(null);
                }
                return new BarcodeResult();
            }
            // o1 receives this array as it is, so moving any element, such as a verifier or a
            // Dimensions.class entry, shifts what sits at every later position.
            Object[] objects = {"", "", FieldTypes.BARCODE_FORMAT_VERIFIER, "", "", "", FieldTypes.BARCODE_KIND_VERIFIER, "", "", "", "", "", "", "", Dimensions.class, "", "", Dimensions.class, "", "", "", "", "", "", "", "", ""};
            return new o1(DEFAULT_INSTANCE, "", objects);
        }
        return this.memoizedIsInitialized;
    }

    /**
     * Same scheme as getFormat, but through pc.a on kind: a 0 result becomes 1.
     */
    public final int getKind() {
        int a = pc.a(this.kind);
        if (a == 0) {
            return 1;
        }
        return a;
    }

    public final int getEntriesCount() {
        return this.entries.size();
    }

    /**
     * An unset corner set falls back to s_2.l() instead of null; the part getters below follow the
     * same pattern, each with its own type's default instance.
     */
    public final s_2 getCornerSet() {
        s_2 cornerSet = this.cornerSet;
        return cornerSet == null ? s_2.l() : cornerSet;
    }

    public final Metadata getMetadata() {
        Metadata metadata = this.metadata;
        return metadata == null ? Metadata.defaultInstance() : metadata;
    }

    public final Geometry getGeometry() {
        Geometry geometry = this.geometry;
        return geometry == null ? Geometry.defaultInstance() : geometry;
    }

    public final ExtraData getExtraData() {
        ExtraData extraData = this.extraData;
        return extraData == null ? ExtraData.defaultInstance() : extraData;
    }

    public final ShapeInfo getShape() {
        ShapeInfo shapeInfo = this.shape;
        return shapeInfo == null ? ShapeInfo.defaultInstance() : shapeInfo;
    }

    public final LineInfo getLineInfo() {
        LineInfo lineInfo = this.lineInfo;
        return lineInfo == null ? LineInfo.defaultInstance() : lineInfo;
    }

    public final StringPair getPair() {
        StringPair stringPair = this.pair;
        return stringPair == null ? StringPair.defaultInstance() : stringPair;
    }

    public final NamedValue getValuePair() {
        NamedValue namedValue = this.valuePair;
        return namedValue == null ? NamedValue.defaultInstance() : namedValue;
    }

    public final FormatInfo getFormatInfo() {
        FormatInfo formatInfo = this.formatInfo;
        return formatInfo == null ? FormatInfo.defaultInstance() : formatInfo;
    }

    public final zzdf getRawBytes() {
        return this.rawBytes;
    }

    public final String getRawContent() {
        return this.rawContent;
    }

    /**
     * Returns the field itself rather than a copy; a reference taken before setEntry swaps in a
     * new list keeps pointing at the old one.
     */
    public final x0_2 getEntries() {
        return this.entries;
    }
}
