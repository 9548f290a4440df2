// Stand-in for the Ariver engine's NativeCallContext: one call from the page: action name, params,
// the calling node, the page's call id and the render.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class NativeCallContext {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String name;
    private final JSONObject params;
    private final Node node;
    private final String id;
    private final Render render;

    private NativeCallContext(Builder b) {
        name = b.name;
        params = b.params;
        node = b.node;
        id = b.id != null ? b.id : "native_" + NEXT_ID.getAndIncrement();
        render = b.render;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public Node getNode() {
        return node;
    }

    public String getId() {
        return id;
    }

    public Render getRender() {
        return render;
    }

    public static class Builder {
        private String name;
        private JSONObject params;
        private Node node;
        private String id;
        private Render render;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder node(Node node) {
            this.node = node;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder render(Render render) {
            this.render = render;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(this);
        }
    }
}
