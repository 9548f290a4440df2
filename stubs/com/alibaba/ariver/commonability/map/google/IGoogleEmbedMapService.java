// Stand-in for the Ariver map module's IGoogleEmbedMapService: the host app's Google Maps key.
package com.alibaba.ariver.commonability.map.google;

import android.content.Context;

public interface IGoogleEmbedMapService {
    String getGoogleApiKey(Context context);
}
