// Stand-in for the Ariver engine's RVEngine: the engine running an app (its start params and node).
package com.alibaba.ariver.engine.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;

public interface RVEngine {
    String getAppId();

    Bundle getStartParams();

    Node getNode();
}
