// Stand-in for the AntCube engine's ICKEventListener: the engine's internal events.
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKEventListener {
    void event(String eventType, String subType, String message, Map<String, Object> params);
}
