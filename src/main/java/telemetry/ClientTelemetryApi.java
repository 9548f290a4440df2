/*
 * Sends a TelemetryData record by packing it into a request tagged with the CLIENT_TELEMETRY
 * feature and passing it to the inherited c method with the value 2. The static block builds the
 * shared API object, named ClientTelemetry.API, from a client builder and a key. The constructor
 * hands its arguments to the superclass unchanged.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.u_2;
import com.reactnativecommunity.geolocation.p_2;

import app.ixrotro.SwitchDelegate;
import features.ClientTelemetryFeatures;

public final class ClientTelemetryApi extends e {
    public static final p_2 API;

    public final u_2 sendTelemetryData(TelemetryData telemetryData) {
        m_2 builder = m_2.b();
        builder.a = new Feature[]{ClientTelemetryFeatures.CLIENT_TELEMETRY};
        builder.b = false;
        // The record is stored in builder.d inside a SwitchDelegate, so the request carries it
        // only through that delegate.
        builder.d = new SwitchDelegate(telemetryData, 15);
        return c(2, builder.a());
    }

    static {
        // API is built once here at class load, so every instance and caller shares the same
        // object.
        com.google.mlkit.common.sdkinternal.b clientKey = new com.google.mlkit.common.sdkinternal.b(3);
        com.google.android.gms.internal.location.b clientBuilder = new com.google.android.gms.internal.location.b(1);
        API = new p_2("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public ClientTelemetryApi(Context context, p_2 api, com.google.android.gms.common.api.b options, com.google.android.gms.common.api.d_2 settings) {
        super(context, api, options, settings);
    }
}
