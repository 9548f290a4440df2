// Stand-in for the Ariver engine's RenderCallContext: one message to the page: its type (a
// callback to a call, or a call/event), the action, the call id it answers, and the data.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

public class RenderCallContext {
    private final Render target;
    private String action;
    private String eventId;
    private String type;
    private boolean keep;
    private JSONObject param;

    private RenderCallContext(Render target) {
        this.target = target;
    }

    public static Builder newBuilder(Render target) {
        return new Builder(new RenderCallContext(target));
    }

    public Render getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public String getEventId() {
        return eventId;
    }

    public String getType() {
        return type;
    }

    public boolean isKeep() {
        return keep;
    }

    public JSONObject getParam() {
        return param;
    }

    public static class Builder {
        private final RenderCallContext context;

        Builder(RenderCallContext context) {
            this.context = context;
        }

        public Builder action(String action) {
            context.action = action;
            return this;
        }

        public Builder eventId(String eventId) {
            context.eventId = eventId;
            return this;
        }

        public Builder type(String type) {
            context.type = type;
            return this;
        }

        public Builder keep(boolean keep) {
            context.keep = keep;
            return this;
        }

        public Builder param(JSONObject param) {
            context.param = param;
            return this;
        }

        public RenderCallContext build() {
            return context;
        }
    }
}
