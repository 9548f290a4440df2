/*
 * Forwards each event reported by Cube to the platform event tracker. It reads the app and page
 * instance ids from the params map and resolves the matching node through CubeUtils. It then
 * records one behavior carrying the event type, sub type and message.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventAttr;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.ICKEventListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.Map;

/**
 * @description: Cube 事件日志适配类
 */
public class EventHandlerAdapter implements ICKEventListener{

    private static final String TAG = "NebulaX.AriverEngine:EventHandlerAdapter";

    /**
     * Fixed seed id attached to every behavior this adapter records.
     */
    private static final String SEED_ID = "cube_internal";

    @Override
    public void event(String eventType, String subType, String message, Map<String, Object> params) {
        RVLogger.d(TAG, "eventType " + eventType + ", subType " + subType + ", message " + message + ", params" + params);

        String appInstanceId = null;
        String pageInstanceId = null;

        // A null params map or a missing key leaves that id null, and the node lookup below still
        // runs with it. toString also accepts values that are not Strings.
        if (params != null) {
            Object appobj = params.get("PARAM_KEY_APP_INSTANCE");
            if (appobj != null) {
                appInstanceId = appobj.toString();
            }
            Object pageobj = params.get("PARAM_KEY_PAGE_INSTANCE");
            if (pageobj != null) {
                pageInstanceId = pageobj.toString();
            }
        }

        Node targetNode = CubeUtils.getTargetNode(appInstanceId, pageInstanceId);

        RVLogger.d(TAG,"TargetNode: " + targetNode);

        Event.Behavior behavior = new Event.Behavior(SEED_ID);
        // The sub type is stored as the behavior's param and the message as an attribute, so all
        // three inputs reach the tracker.
        behavior.setType(eventType).setParam(subType).putAttr(EventAttr.Key_message, message);
        RVProxy.get(EventTracker.class).event(targetNode, behavior);
    }
}
