/*
 * Comparator whose ordering depends on an integer kind chosen at construction, with the delegate
 * holding whatever that branch needs. Kind 0 orders SessionConfig output configs through a
 * SurfaceSorter. Kind 1 defers to JavaTimerManager with the delegate. Any other kind treats the
 * delegate as an array of key functions compared in sequence.
 */
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.SessionConfig;

import com.facebook.react.modules.core.JavaTimerManager;
import com.google.android.gms.internal.mlkit_vision_common.n_2;

import db.KeyFunction;

import java.util.Comparator;

public final class SortingComparator implements Comparator {
    public final Object delegate;
    public final int kind;

    public SortingComparator(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                SessionConfig.OutputConfig outputConfig = (SessionConfig.OutputConfig) obj;
                SessionConfig.OutputConfig outputConfig2 = (SessionConfig.OutputConfig) obj2;
                // Both arguments must be SessionConfig.OutputConfig here; any other type throws
                // ClassCastException before SurfaceSorter is reached.
                return SurfaceSorter.a((SurfaceSorter) this.delegate, outputConfig, outputConfig2);
            case 1:
                return JavaTimerManager.b((com.facebook.react.modules.core.a_2) this.delegate, obj, obj2);
            default:
                // The first key function that tells the two apart decides the order.
                for (KeyFunction keyFunction : (KeyFunction[]) this.delegate) {
                    // Each key is applied to both objects, the two results must be Comparable, and
                    // n_2.a compares them.
                    int comparison = n_2.a((Comparable) keyFunction.invoke(obj), (Comparable) keyFunction.invoke(obj2));
                    if (comparison != 0) {
                        return comparison;
                    }
                }
                // If every key ties, or the array is empty, the two objects count as equal, and a
                // stable sort then keeps their input order.
                return 0;
        }
    }
}
