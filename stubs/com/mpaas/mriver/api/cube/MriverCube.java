// Stand-in for mriver's MriverCube: starting a native-render (cube) app needs the AntCube engine,
// which is not on this host: the start fails plainly.
package com.mpaas.mriver.api.cube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public final class MriverCube {
    private MriverCube() {
    }

    public static void startCubeApp(Activity activity, String appId, Bundle startParams, Bundle sceneParams) {
        Toast.makeText(activity, "can't start " + appId + ": no cube engine", Toast.LENGTH_SHORT).show();
    }
}
