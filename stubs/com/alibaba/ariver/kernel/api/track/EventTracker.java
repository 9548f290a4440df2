// Stand-in for the Ariver kernel's EventTracker: tracked events; the kernel's own writes each to the
// mPaaS behaviour log with the app of its node.
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public interface EventTracker extends Proxiable {
    void event(Node node, Event.Behavior behavior);

    class Default implements EventTracker {
        @Override
        public void event(Node node, Event.Behavior behavior) {
            App app = node == null ? null : node.bubbleFindNode(App.class);
            LoggerFactory.getTraceLogger().info("EventTracker",
                    (app == null ? "-" : app.getAppId()) + " " + behavior);
        }
    }
}
