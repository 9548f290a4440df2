// Stand-in for mriver's MriverCube: starts a native-render (cube) app in the host's page Activity,
// its pages rendered by the AntCube engine (CubeRender); without the engine's handlers (the
// container installs them at its start, CubeAdapter) the start fails plainly.
package com.mpaas.mriver.api.cube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.engine.api.RenderFactory;
import com.alipay.mobile.antcube.AntCube;
import com.mpaas.mriver.engine.cube.CubeRender;

public final class MriverCube {
    private MriverCube() {
    }

    public static void startCubeApp(Activity activity, String appId, Bundle startParams, Bundle sceneParams) {
        if (!AntCube.isInited()) {
            Toast.makeText(activity, "can't start " + appId + ": no cube engine", Toast.LENGTH_SHORT).show();
            return;
        }
        AppNode app = PageActivity.start(activity, appId, startParams);
        if (app == null) {
            return;
        }
        if (sceneParams != null) {
            app.getSceneParams().putAll(sceneParams);
        }
        app.setData(RenderFactory.class, CubeRender::new);
    }
}
