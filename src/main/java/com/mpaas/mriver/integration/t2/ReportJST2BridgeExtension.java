package com.mpaas.mriver.integration.t2;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.T2Store;

/**
 * The T2 report of a page: marks the page's figures as collected.
 */
public class ReportJST2BridgeExtension {

    /**
     * Marks page as collected; with isEmbed, the figures are an embedded web view's store, kept on
     * the page.
     */
    public static void markPageT2Collected(Page page, boolean isEmbed, boolean fromJSAPI, T2Store t2Store) {
        CollectAndTrackState state = page.getData(CollectAndTrackState.class, true);
        state.isCollectAndTrackState = true;
        state.fromJSAPI = fromJSAPI;
        if (isEmbed) {
            state.isEmbedT2Collected = true;
            state.embedT2Store = t2Store;
        }
    }
}
