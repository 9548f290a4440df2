/*
 * Top-level detection message: a count, a label, extra bytes and a list of items whose element
 * class is BarcodeResult. parseFrom turns raw bytes into an instance by asking j for a fresh
 * object, running the schema for its class over the bytes and then checking the result with r0.h.
 * Failures from the schema come out as zzer or as the exception built by zzgr.zza. sneakyThrow
 * lets the method throw them without declaring them.
 */
package vision.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.t1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzer;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzgr;
import com.google.photos.vision.barhopper.zzh;

import java.io.IOException;

public final class DetectionResult extends r0 implements h1_2 {
    private static final DetectionResult DEFAULT_INSTANCE = new DetectionResult();
    private int bitField0;
    private int count;
    private byte memoizedIsInitialized = 2;
    private x0_2 items = n1_2.d;
    private String label = "";
    private zzdf extra = zzdf.zzb;

    static {
        r0.f(DetectionResult.class, DEFAULT_INSTANCE);
    }

    public static DetectionResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Empty input skips parsing and returns DEFAULT_INSTANCE after the same r0.h check; non-empty
     * input yields a new object, never the shared default.
     */
    public static DetectionResult parseFrom(byte[] bytes, j0_2 registry) {
        try {
            DetectionResult defaultInstance = DEFAULT_INSTANCE;
            r0 message = defaultInstance;
            int length = bytes.length;
            if (length != 0) {
                // j(4, null) reaches index 3 and returns a new DetectionResult, which the schema
                // then fills in.
                message = (r0) defaultInstance.j(4, null);
                try {
                    t1_2 schema = m1_2.c.a(message.getClass());
                    // Parses the whole array from offset 0 to length, with registry wrapped in
                    // w_2; schema.a runs only after e returns without throwing.
                    schema.e(message, bytes, 0, length, new w_2(registry));
                    schema.a(message);
                } catch (zzer exception) {
                    throw exception;
                } catch (zzgr exception) {
                    throw exception.zza();
                } catch (IOException exception) {
                    // An IOException whose cause is already a zzer is unwrapped so callers see
                    // that original; any other IOException is wrapped in a new zzer.
                    if (exception.getCause() instanceof zzer) {
                        throw (zzer) exception.getCause();
                    }
                    throw new zzer(exception);
                } catch (IndexOutOfBoundsException exception) {
                    throw new zzer("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
                }
            }
            // message is never null here: it starts as DEFAULT_INSTANCE and is replaced only by
            // the new object from j. A false result from r0.h ends the parse with the exception
            // from zzgr.
            if (message != null && !r0.h(message, true)) {
                throw new zzgr(message).zza();
            }
            return (DetectionResult) message;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown as the same object through sneakyThrow,
            // so the signature needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Dispatches message operations by index.
    @Override
    public final Object j(int method, r0 message) {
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
                    return new zzh(null);
                }
                return new DetectionResult();
            }
            Object[] objects = {"", "", BarcodeResult.class, "", FieldTypes.DETECTION_VERIFIER, "", ""};
            DetectionResult detectionResult = DEFAULT_INSTANCE;
            return new o1(detectionResult, "", objects);
        }
        return this.memoizedIsInitialized;
    }

    public final x0_2 getItems() {
        return this.items;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown as it is; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
