// Stand-in for the Ariver map module's IMapsInitializer: a map SDK's start-up options.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

public interface IMapsInitializer<T> extends IMapSDKNode<T> {
    void initialize(Context context);

    void setExceptionLogger(IExceptionLogger logger);

    void setDownloadCoordinateConvertLibrary(boolean download);

    void loadWorldVectorMap(boolean load);

    void loadWorldGridMap(boolean load);

    void disableCachedMapDataUpdate(boolean disable);

    String getVersion();

    interface IExceptionLogger {
        void onException(Throwable throwable);
    }
}
