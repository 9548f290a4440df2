/*
 * Builds a WritableMap for one a0_2 entry. It holds the numeric id from a, the device ID from b,
 * and the UUID of c formatted by dd.c.
 */
package bledata;

import android.bluetooth.BluetoothGattService;

import com.bellerio.adapter.a0_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.internal.mlkit_vision_barcode.ce;
import com.google.android.gms.internal.mlkit_vision_barcode.dd;

public final class ServiceMapper extends ce {
    public static WritableMap toServiceMap(a0_2 p) {
        var map = Arguments.createMap();
        var ref = p.c;
        map.putInt("id", p.a);
        map.putString("uuid", dd.c(ref.getUuid()));
        map.putString("deviceID", p.b);
        // This is true only when c's type equals SERVICE_TYPE_PRIMARY. Any other type gives false.
        map.putBoolean("isPrimary", ref.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
        return map;
    }
}
