// Stand-in for the Ariver engine's RVEngine: the engine running an app (its start params, node
// and its pages' renders).
package com.alibaba.ariver.engine.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;

public interface RVEngine {
    String getAppId();

    Bundle getStartParams();

    Node getNode();

    EngineRouter getEngineRouter();

    /** The bridge that the engine's native calls go through. */
    com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge();

    /** The render of the app's page on top, or null. */
    Render getTopRender();

    /** The renders of the engine's pages. */
    interface EngineRouter {
        /** The render of the page with that id, or null. */
        Render getRenderById(String renderId);
    }
}
