/*
 * Wraps an IBinder for the client telemetry interface by passing the binder, its descriptor and a
 * version number straight to the a_2 superclass.
 */
package telemetry;

import android.os.IBinder;

public final class ClientTelemetryServiceProxy extends com.google.android.gms.internal.common.a_2 {
    public ClientTelemetryServiceProxy(IBinder iBinder, String interfaceDescriptor, int version) {
        super(iBinder, interfaceDescriptor, version);
    }
}
