/*
 * Connects to the client telemetry service by supplying the values its superclass asks for. These
 * are a fixed number, the feature list, the interface descriptor, the start action string and the
 * extra bundle data. k turns the IBinder from a connection into a ClientTelemetryServiceProxy. m
 * copies the configured api name from options into a Bundle when one is set.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.common.internal.g;

import clientconfig.ClientConfiguration;
import features.ClientTelemetryFeatures;

public final class ClientTelemetryClient extends com.google.android.gms.common.internal.c {
    public final g options;

    public ClientTelemetryClient(Context context, Looper looper, ClientConfiguration configuration, g telemetryOptions, t_2 callbacks, t_2 failureListener) {
        super(context, looper, 270, configuration, callbacks, failureListener);
        this.options = telemetryOptions;
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    public final IInterface k(IBinder iBinder) {
        ClientTelemetryServiceProxy clientTelemetryServiceProxy;
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            clientTelemetryServiceProxy = null;
        } else {
            String title = "com.google.android.gms.common.internal.service.IClientTelemetryService";
            IInterface queryLocalInterface = iBinder.queryLocalInterface(title);
            // queryLocalInterface returns an object only when the binder carries a local interface
            // for this descriptor, and such an object is reused as is. Any other binder is wrapped
            // in a new proxy created with version 3.
            if (queryLocalInterface instanceof ClientTelemetryServiceProxy) {
                clientTelemetryServiceProxy = (ClientTelemetryServiceProxy) queryLocalInterface;
            } else {
                clientTelemetryServiceProxy = new ClientTelemetryServiceProxy(iBinder, title, 3);
            }
        }
        return clientTelemetryServiceProxy;
    }

    @Override
    public final Feature[] l() {
        return ClientTelemetryFeatures.ALL_FEATURES;
    }

    @Override
    public final Bundle m() {
        g telemetryOptions = this.options;
        // Throws NullPointerException if the constructor was given null options.
        telemetryOptions.getClass();
        Bundle bundle = new Bundle();
        String str = telemetryOptions.a;
        // When options.a is null the bundle stays empty, so the service sees no api key instead of
        // a null value.
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String o() {
        // Returns the same descriptor string that k uses for queryLocalInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String p() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean r() {
        return true;
    }
}
