/*
 * Converts one v_2 scan record into a React Native WritableMap. Fields a and b become id and name.
 * The boxed c and d become rssi and mtu, or null. Field e is read as a list of a0_2 entries, and
 * their UUIDs fill serviceUUIDs.
 */
package bledata;

import com.bellerio.adapter.a0_2;
import com.bellerio.adapter.v_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.internal.mlkit_vision_barcode.ce;

import java.util.ArrayList;
import java.util.UUID;

public final class ScanResultMapper extends ce {
    public static WritableMap toDeviceMap(v_2 r) {
        var map = Arguments.createMap();
        map.putString("id", r.a);
        map.putString("name", r.b);
        // Both c and d are boxed values, so each is null-checked before putInt unboxes it.
        if (r.c != null) {
            map.putInt("rssi", r.c);
        } else {
            map.putNull("rssi");
        }
        if (r.d != null) {
            map.putInt("mtu", r.d);
        } else {
            map.putNull("mtu");
        }
        if (r.e != null) {
            var list = new ArrayList<UUID>();
            // For each a0_2 entry, the UUID of its field c is collected, keeping list order.
            for (a0_2 service : (ArrayList<a0_2>) r.e) {
                list.add(service.c.getUuid());
            }
            var uuidArray = Arguments.createArray();
            for (var uuid : list) {
                uuidArray.pushString(uuid.toString());
            }
            map.putArray("serviceUUIDs", uuidArray);
        } else {
            map.putNull("serviceUUIDs");
        }
        // These keys are always written as null, so every map carries the same key set.
        map.putNull("manufacturerData");
        map.putNull("serviceData");
        map.putNull("localName");
        map.putNull("txPowerLevel");
        map.putNull("solicitedServiceUUIDs");
        map.putNull("isConnectable");
        map.putNull("overflowServiceUUIDs");
        return map;
    }
}
