// Stand-in for the Ariver app's RVScreenOrientationProxy: an Activity's orientation, "landscape" or
// "portrait", from its configuration.
package com.alibaba.ariver.app.proxy;

import android.app.Activity;
import android.content.res.Configuration;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVScreenOrientationProxy extends Proxiable {
    String getScreenOrientation(Activity activity);

    /** The kernel's own: the Activity's current configuration. */
    class Default implements RVScreenOrientationProxy {
        @Override
        public String getScreenOrientation(Activity activity) {
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? "landscape" : "portrait";
        }
    }
}
