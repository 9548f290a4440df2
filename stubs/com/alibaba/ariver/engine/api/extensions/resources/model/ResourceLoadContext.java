// Stand-in for the Ariver engine's ResourceLoadContext: a resource a node asks for.
package com.alibaba.ariver.engine.api.extensions.resources.model;

import android.net.Uri;

import com.alibaba.ariver.kernel.api.node.Node;

public class ResourceLoadContext {
    public Uri uri;
    public Node sourceNode;
    public String originUrl;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ResourceLoadContext context = new ResourceLoadContext();

        public Builder uri(Uri uri) {
            context.uri = uri;
            return this;
        }

        public Builder sourceNode(Node node) {
            context.sourceNode = node;
            return this;
        }

        public Builder originUrl(String url) {
            context.originUrl = url;
            return this;
        }

        public ResourceLoadContext build() {
            return context;
        }
    }
}
