/*
 * A final subclass of ce that adds no members.
 */
package bledata;

import com.google.android.gms.internal.mlkit_vision_barcode.ce;

public final class EmptyHelper extends ce {

}
