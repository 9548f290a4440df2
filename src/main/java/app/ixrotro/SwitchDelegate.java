/*
 * Routes many unrelated callback, provider and decoding interfaces through one class: each method
 * casts the shared target field to the type it needs and forwards to it, so an instance works only
 * for the methods that match its target. The kind chosen at construction picks the target the int
 * constructor builds and the branch taken in get and toString. Every kind except 7, 19 and 21 gets
 * a CountDownLatch of count 1 from the int constructor, which b, onSuccess and onFailure release.
 * Kind 19 nests a delegate over a GaloisField, so decodeBlock on it hands each block to
 * runReedSolomon on the nested one.
 */
package app.ixrotro;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Parcel;

import com.bellerio.BelleRioModule;
import com.bellerio.Event;
import com.bellerio.adapter.errors.BleError;
import com.bellerio.adapter.w_2;
import com.facebook.imagepipeline.cache.q;
import com.facebook.imagepipeline.cache.s_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.h;
import com.google.android.gms.common.api.internal.l;
import com.google.android.gms.common.api.internal.x_2;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.mlkit_vision_barcode.i1_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.e;
import com.google.android.gms.tasks.f;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.mpaas.mobile.rome.syncservice.storage.g;

import io.reactivex.internal.operators.observable.d1_2;
import io.reactivex.n_2;
import io.reactivex.o_2;
import io.reactivex.t_2;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bleerrors.BleErrorConverter;
import cache.CacheComponent;
import cache.CacheEntryKey;
import callbacks.Callback;
import components.ComponentConfig;
import components.ConfiguredComponent;
import dependencies.DependentComponent;
import dependencies.ProvidedDependency;
import galois.GaloisField;
import galois.GaloisPolynomial;
import location.LocationServicesObservable;
import parcels.ParcelCodec;
import providers.DependencyProvider;
import scheduling.SchedulerHolder;
import telemetry.ClientTelemetryClient;
import telemetry.ClientTelemetryService;
import text.TextSource;

public final class SwitchDelegate implements q, com.google.android.gms.common.internal.b, h, f, e, com.google.android.gms.tasks.c, com.google.firebase.components.b, w_2, bleshadow.dagger.internal.c, Callback, l, io.reactivex.q, o_2, TextSource {
    // Selects which of the merged behaviours this instance provides.
    public final int kind;
    /**
     * Public and not final, so it can be assigned after construction; kind 21 leaves it null. A
     * target of the wrong type shows up as a ClassCastException only when a method casts it.
     */
    public Object target;

    public SwitchDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The target must be a signin a_2 client. On success the client's f runs with its own w field;
     * on failure the result goes to the listener's b_3 object, and it is dropped when the listener
     * field is null.
     */
    @Override
    public final void a(ConnectionResult connectionResult) {
        boolean success = connectionResult.isSuccess();
        com.google.android.gms.common.internal.c client = (com.google.android.gms.signin.internal.a_2) this.target;
        if (success) {
            client.f(null, client.w);
            return;
        }
        g listener = client.o;
        if (listener != null) {
            ((com.google.android.gms.common.api.g) listener.b_3).g(connectionResult);
        }
    }

    /**
     * Releases the latch from the int constructor; with a count of 1, the first of b, onSuccess or
     * onFailure frees waiters and later calls change nothing.
     */
    @Override
    public final void b() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void c(CacheEntryKey key) {
        ((com.facebook.imagepipeline.cache.l) this.target).b(key);
    }

    @Override
    public final char charAt(int index) {
        return ((String) this.target).charAt(index);
    }

    /**
     * Returns false for every index, just as i returns -1 for every index.
     */
    @Override
    public final boolean d(int index) {
        return false;
    }

    /**
     * The target must be a LocationServicesObservable.
     */
    @Override
    public final void e(n_2 emitter) {
        LocationServicesObservable target = (LocationServicesObservable) this.target;
        boolean enabled = target.locationStatus.isLocationEnabled();
        x_2 receiver = new x_2(this, emitter);
        // The current state is emitted before the receiver is registered, so a subscriber gets a
        // value at once and later changes arrive through the MODE_CHANGED broadcast.
        emitter.onNext(enabled);
        IntentFilter filter = new IntentFilter("android.location.MODE_CHANGED");
        target.context.registerReceiver(receiver, filter);
        // The cancellable is built as kind 3 of n_2 over this delegate and the receiver.
        emitter.setCancellable(new com.polidea.rxandroidble2.internal.operations.n_2(3, this, receiver));
    }

    /**
     * client must be a ClientTelemetryClient and completionSource a tasks.h; the TelemetryData
     * target is written after the service's interface token.
     */
    @Override
    public final void f(Object client, Object completionSource) {
        try {
            com.google.android.gms.common.internal.c telemetryClient = (ClientTelemetryClient) client;
            com.google.android.gms.tasks.h taskSource = (com.google.android.gms.tasks.h) completionSource;
            com.google.android.gms.internal.common.a_2 service = (ClientTelemetryService) telemetryClient.n();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.c);
            ParcelCodec.writeToParcel(parcel, (TelemetryData) this.target);
            try {
                // Transaction code 1 with flag 1, IBinder.FLAG_ONEWAY, so no reply parcel is
                // needed and the call does not wait for the service; the finally recycles the
                // parcel even when transact throws.
                service.b_3.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            // The task completes with null only after transact returns normally.
            taskSource.b(null);
        } catch (Throwable thrown) {
            // Any failure, checked ones included, escapes unwrapped through sneakyThrow, and the
            // task is left uncompleted.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The target must be a SchedulerHolder. getClass throws NullPointerException on a null
     * upstream before unit and scheduler are checked; the operator gets TimeUnit.SECONDS, the
     * holder's scheduler and 1, and is then passed through h with an a_2 of 10.
     */
    @Override
    public final io.reactivex.m_2 g(io.reactivex.m_2 upstream) {
        TimeUnit unit = TimeUnit.SECONDS;
        t_2 scheduler = ((SchedulerHolder) this.target).scheduler;
        upstream.getClass();
        io.reactivex.internal.functions.e.b(unit, "unit is null");
        io.reactivex.internal.functions.e.b(scheduler, "scheduler is null");
        return new d1_2(upstream, unit, scheduler, 1).h(new io.reactivex.internal.functions.a_2(10));
    }

    /**
     * Kinds 10, 11 and 13 have their own cases; any other kind, 0 included, takes the default,
     * which calls the DependencyProvider target's get only for its effect and returns a new
     * CacheComponent on each call.
     */
    @Override
    public final Object get() {
        switch (this.kind) {
            case 10: {
                LocationManager locationManager = (LocationManager) ((Context) ((bleshadow.dagger.internal.d_2) this.target).a)
                        .getSystemService("location");
                i1_2.c(locationManager);
                return locationManager;
            }
            case 11: {
                ComponentConfig config = (ComponentConfig) this.target;
                return new ConfiguredComponent(config.first, config.second);
            }
            case 13: {
                // The ML Kit b target supplies the dependency, and a new DependentComponent is
                // built on every call.
                ProvidedDependency dependency = (ProvidedDependency) ((com.google.mlkit.common.sdkinternal.b) this.target).get();
                return new DependentComponent(dependency, 0);
            }
            default: {
                ((DependencyProvider) this.target).get();
                return new CacheComponent();
            }
        }
    }

    /**
     * The target must be a BelleRioModule. The array sent with ScanEvent has two slots: the error
     * as a JSON string, then null.
     */
    @Override
    public final void h(BleError bleError) {
        Event event = Event.ScanEvent;
        BelleRioModule module = (BelleRioModule) this.target;
        // Only null-checks the value returned by e; the value itself is not used.
        BelleRioModule.e(module).getClass();
        WritableArray array = Arguments.createArray();
        array.pushString(BleErrorConverter.toJsonString(bleError));
        array.pushNull();
        BelleRioModule.g(module, event, array);
    }

    @Override
    public final int i(int index) {
        return -1;
    }

    /**
     * Like k, only casts and null-checks the target; the key is ignored.
     */
    @Override
    public final void j(CacheEntryKey key) {
        ((com.facebook.imagepipeline.cache.l) this.target).getClass();
    }

    @Override
    public final void k(CacheEntryKey key) {
        ((com.facebook.imagepipeline.cache.l) this.target).getClass();
    }

    @Override
    public final void l(com.google.android.gms.location.a_2 listener) {
        listener.a((LocationAvailability) this.target);
    }

    @Override
    public final int length() {
        return ((String) this.target).length();
    }

    /**
     * Returns the stored target whatever the container holds.
     */
    @Override
    public final Object m(com.google.firebase.components.p_2 container) {
        return this.target;
    }

    // Error-corrects one block of codewords in place; mode 0 uses every codeword, otherwise every other one.
    public final int decodeBlock(byte[] bytes, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        // Example: 10 data and 10 EC codewords in mode 1 give 20 codewords, divisor 2 and a
        // 10-entry message taken from offsets 0, 2, ..., 18 after start; mode 2 takes 1, 3, ...,
        // 19.
        int codewords = dataCodewords + ecCodewords;
        int divisor;
        if (mode == 0) {
            divisor = 1;
        } else {
            divisor = 2;
        }
        int[] message = new int[codewords / divisor];
        for (int i = 0; i < codewords; i++) {
            // Mode 1 keeps even indices and mode 2 odd ones; masking with 0xFF keeps each entry in
            // 0..255.
            if (mode == 0 || i % 2 == mode - 1) {
                message[i / divisor] = bytes[i + start] & 0xFF;
            }
        }
        int corrected;
        try {
            // The target must be a SwitchDelegate whose own target is a GaloisField, as kind 19
            // builds; the EC count is halved too, so the example corrects with 5 EC symbols.
            corrected = ((SwitchDelegate) this.target).runReedSolomon(ecCodewords / divisor, message);
        } catch (ReedSolomonException exception) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only the first dataCodewords positions are written back, so EC bytes in the array keep
        // their received values; in the example i = 0, 2, ..., 8 write message[0..4] back.
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                bytes[i + start] = (byte) message[i / divisor];
            }
        }
        // Number of symbol errors corrected, 0 when every syndrome was zero.
        return corrected;
    }

    // Reed-Solomon decoding: corrects the received codewords in place and returns the number of errors fixed.
    public final int runReedSolomon(int twoS, int[] received) throws ReedSolomonException {
        // twoS is the EC symbol count; received must be non-empty and is corrected in place, while
        // coefficients may be a copy without leading zeros, used only for evaluation.
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        int errorIndex = 0;
        // Leading zeros don't change the polynomial's value; an all-zero input collapses to the
        // single coefficient 0, which makes every syndrome zero.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int count = length - firstNonZero;
                coefficients = new int[count];
                System.arraycopy(received, firstNonZero, coefficients, 0, count);
            }
        }
        int[] syndromes = new int[twoS];
        boolean noError = true;
        int index = 0;
        GaloisField field;
        while (true) {
            // The target must be a GaloisField; because it is read inside the loop, field is
            // assigned even when twoS is 0, which then returns 0 at once.
            field = (GaloisField) this.target;
            if (index >= twoS) {
                break;
            }
            // Each syndrome evaluates the received polynomial at alpha raised to generatorBase +
            // index.
            int point = field.expTable[field.generatorBase + index];
            int evaluation;
            // At 0 the value is the constant term, the last coefficient; at 1 it is the sum of the
            // coefficients, which in GF(2^m) is their XOR; otherwise Horner's rule runs from the
            // highest coefficient.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int count = coefficients.length;
                evaluation = 0;
                for (int i = 0; i < count; i++) {
                    int coefficient = coefficients[i];
                    GaloisField defaultField = GaloisField.DEFAULT_FIELD;
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                int count = coefficients.length;
                for (int i = 1; i < count; i++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[i];
                }
            }
            // Stored in reverse, so the first syndrome lands in the last slot, the constant-term
            // position in the highest-first order used for received here.
            syndromes[twoS - 1 - index] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
            index++;
        }
        // All-zero syndromes mean no detectable error, and received is left unchanged.
        if (noError) {
            return 0;
        }
        GaloisPolynomial dividend = new GaloisPolynomial(field, syndromes);
        GaloisPolynomial divisor = field.buildMonomial(twoS, 1);
        // Extended Euclidean algorithm on x^twoS and the syndrome polynomial; the swap puts the
        // higher-degree one first, and the syndrome degree is at most twoS - 1.
        if (divisor.getDegree() >= dividend.getDegree()) {
            GaloisPolynomial swap = divisor;
            divisor = dividend;
            dividend = swap;
        }
        GaloisPolynomial zero = field.zero;
        GaloisPolynomial t = field.one;
        GaloisPolynomial tLast = zero;
        // Runs until the remainder degree drops below twoS / 2, e.g. with twoS 6 it stops at
        // degree 2 or less; t tracks the unnormalized error locator and the last remainder becomes
        // the evaluator.
        while (divisor.getDegree() * 2 >= twoS) {
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            int denominatorInverse = field.inverse(divisor.getCoefficient(divisor.getDegree()));
            GaloisPolynomial quotient = zero;
            int degreeDiff;
            int scale;
            // Long division: each pass cancels the dividend's leading term with the divisor
            // shifted by degreeDiff and scaled by that term times denominatorInverse, adding the
            // same monomial to the quotient.
            for (; dividend.getDegree() >= divisor.getDegree() && !dividend.isZero(); dividend = dividend.addOrSubtract(divisor.multiplyByMonomial(degreeDiff, scale))) {
                degreeDiff = dividend.getDegree() - divisor.getDegree();
                scale = field.multiply(dividend.getCoefficient(dividend.getDegree()), denominatorInverse);
                quotient = quotient.addOrSubtract(field.buildMonomial(degreeDiff, scale));
            }
            // t_new = quotient * t + t_last; in characteristic 2 addition and subtraction are both
            // XOR.
            GaloisPolynomial tNext = quotient.multiply(t).addOrSubtract(tLast);
            if (dividend.getDegree() >= divisor.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + dividend + ", rLast: "
                        + divisor);
            }
            GaloisPolynomial remainder = dividend;
            dividend = divisor;
            divisor = remainder;
            tLast = t;
            t = tNext;
        }
        // sigma and omega are divided by sigmaTilde(0) so the locator has constant term 1; a zero
        // there has no inverse.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        GaloisPolynomial[] sigmaOmega = new GaloisPolynomial[2];
        int inverse = field.inverse(sigmaTildeAtZero);
        sigmaOmega[0] = t.multiplyScalar(inverse);
        sigmaOmega[1] = divisor.multiplyScalar(inverse);
        GaloisPolynomial sigma = sigmaOmega[0];
        GaloisPolynomial omega = sigmaOmega[1];
        int numErrors = sigma.getDegree();
        int[] errorLocations;
        // A degree-1 locator 1 + c*x has root 1/c, whose inverse, the error location, is c itself,
        // so no search is needed; otherwise every nonzero field element is tried and each root's
        // inverse recorded.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than the locator's degree stops decoding.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int count = errorLocations.length;
        int[] errorMagnitudes = new int[count];
        // Forney formula: magnitude = omega(Xi^-1) / product over j != i of (1 - Xj*Xi^-1).
        for (int i = 0; i < count; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < count; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // The conditional flips the low bit, which is term XOR 1, i.e. 1 - term in
                    // GF(2^m).
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
            // With a nonzero generator base the magnitude is also multiplied by Xi^-1.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }
        // logTable gives each location's power of alpha, counted back from the last element of
        // received, not of the trimmed copy; e.g. location alpha^3 in a 10-element block flips
        // received[6].
        for (; errorIndex < errorLocations.length; errorIndex++) {
            int last = received.length - 1;
            int location = errorLocations[errorIndex];
            // A zero location has no logarithm.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            int position = last - field.logTable[location];
            // Negative when the exponent exceeds the block length, so the location lies outside
            // the received data.
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            received[position] ^= errorMagnitudes[errorIndex];
        }
        return errorLocations.length;
    }

    /**
     * Releases the same latch as onSuccess, so a waiter wakes on either outcome and the latch
     * alone does not tell which occurred.
     */
    @Override
    public final void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Progress is clamped first, e.g. 1.4 becomes 1.0 and gives state 2; when the target has no
     * event dispatcher, the event is never built.
     */
    public final void dispatchTransitionProgress(float progress, boolean closing, boolean goingForward) {
        if (progress < 0.0f) {
            progress = 0.0f;
        } else if (progress > 1.0f) {
            progress = 1.0f;
        }
        // 1 at the start, 2 at the end, 3 in between
        short progressState = (short) (progress == 0.0f ? 1 : progress == 1.0f ? 2 : 3);
        // The target must be an rnscreens t_2 view, whose surface id and view id address the
        // event.
        com.swmansion.rnscreens.t_2 target = (com.swmansion.rnscreens.t_2) this.target;
        EventDispatcher eventDispatcher = target.getReactEventDispatcher();
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new com.swmansion.rnscreens.events.c(UIManagerHelper.getSurfaceId(target),
                    target.getId(), progress, closing, goingForward, progressState));
        }
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return ((String) this.target).subSequence(start, end);
    }

    /**
     * Only kind 21 returns the target string; any other kind uses the default Object form.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 21:
                return (String) this.target;
            default:
                return super.toString();
        }
    }

    /**
     * Builds kind 0 over a HashMap; every wrapper is stored under the same BleOperationBase key,
     * so the map ends with at most one entry, from the last wrapper the set yields. getClass
     * throws on a null element.
     */
    public SwitchDelegate(Set set) {
        this.kind = 0;
        this.target = new HashMap<>();
        for (Wrapper wrapper : (Set<Wrapper>) set) {
            HashMap map = (HashMap) this.target;
            wrapper.getClass();
            map.put(BleOperationBase.class, wrapper.wrapped);
        }
    }

    /**
     * Kind 7 gets an s_2 of 6, kind 19 a nested kind-14 delegate over the decoder field for
     * decodeBlock, kind 21 no target, and every other kind a CountDownLatch of 1.
     */
    public SwitchDelegate(int value) {
        this.kind = value;
        switch (this.kind) {
            case 7:
                this.target = new s_2(6);
                return;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            default:
                this.target = new CountDownLatch(1);
                return;
            case 19:
                this.target = new SwitchDelegate(GaloisField.DECODER_FIELD, 14);
                return;
            case 21:
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
