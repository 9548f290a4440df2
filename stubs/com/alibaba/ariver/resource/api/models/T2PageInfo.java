// Stand-in for the Ariver resource module's T2PageInfo: a page's render callbacks waiting for T2
// collection (T2 off here unless switched on).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class T2PageInfo {
    private final Map<String, SendToRenderCallback> renderCallbacks = new ConcurrentHashMap<>();
    private boolean pageT2Switch;
    private volatile boolean waiting;

    public boolean isPageT2Switch() {
        return pageT2Switch;
    }

    public void setPageT2Switch(boolean on) {
        pageT2Switch = on;
    }

    /** A collection was started and has not answered yet. */
    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /** The callback for the page's answer to the call of this id. */
    public void putRenderCallback(String id, SendToRenderCallback callback) {
        renderCallbacks.put(id, callback);
    }

    /** Removes and returns the callback waiting for this call id. */
    public SendToRenderCallback takeRenderCallback(String id) {
        return id == null ? null : renderCallbacks.remove(id);
    }
}
