/*
 * Adapts Google Maps initialisation to the IMapsInitializer interface. Only initialize does work,
 * calling the static MapsInitializer.initialize and logging any exception instead of rethrowing
 * it; the other settings are accepted with no effect and getVersion returns a fixed string.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.MapsInitializer;

public class MapsInitializerImpl extends GoogleMapSDKNode<MapsInitializer> implements IMapsInitializer<MapsInitializer> {

    private static final String TAG = "MapsInitializerImpl";

    public MapsInitializerImpl() {
        // No SDK instance is wrapped, since MapsInitializer is used only through its static
        // method.
        super(null);
    }

    @Override
    public void initialize(Context context) {
        try {
            // A failure is only logged, so callers cannot tell from this method whether
            // initialisation succeeded.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void setExceptionLogger(IExceptionLogger iExceptionLogger) {
    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean isDownload) {
    }

    @Override
    public void loadWorldVectorMap(boolean load) {
    }

    @Override
    public void loadWorldGridMap(boolean load) {
    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
