package com.mpaas.mriver.integration.t2;

import com.alibaba.ariver.resource.api.models.T2Store;

/**
 * A page's T2 state: whether its figures were collected, whether they came from an embedded web
 * view (with that view's store), whether the page's JS reported them itself (else the injected
 * script's message did), and whether the last collection timed out.
 */
public class CollectAndTrackState {

    public boolean isCollectAndTrackState;
    public boolean isEmbedT2Collected;
    boolean fromJSAPI;
    T2Store embedT2Store;
    private boolean collectTimeout;

    public boolean isFromJSAPI() {
        return fromJSAPI;
    }

    public boolean isFromMsg() {
        return isCollectAndTrackState && !fromJSAPI;
    }

    public T2Store getEmbedT2Store() {
        return embedT2Store;
    }

    public void setCollectTimeout(boolean collectTimeout) {
        this.collectTimeout = collectTimeout;
    }

    @Override
    public String toString() {
        return "CollectAndTrackState{collected=" + isCollectAndTrackState + ", embed=" + isEmbedT2Collected
                + ", fromJSAPI=" + fromJSAPI + ", timeout=" + collectTimeout + "}";
    }
}
