// Stand-in for the Ariver map module's RVBitmapDescriptorFactory: images from the app's resources.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.content.res.Resources;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

public class RVBitmapDescriptorFactory {
    private RVBitmapDescriptorFactory() {
    }

    /** The resource must exist, as the SDK's factory needs its image. */
    public static RVBitmapDescriptor fromResource(RVAMap map, int resourceId) {
        Resources resources = map.getContext().getResources();
        resources.getDrawable(resourceId, null);
        return new RVBitmapDescriptor(resources.getResourceEntryName(resourceId));
    }
}
