/*
 * Keeps the link type and the current link state in one process-wide instance. The type is chosen
 * on its first read and then cached. Each state change is logged with its old and new value and
 * then passed to LongLinkManager2.
 */
package com.alipay.mobile.rome.syncsdk.connection;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;

/**
 * Holds the link's type and state. The type is chosen once (LinkType.chooseType); each state set
 * is handed on to the sync layer through LongLinkManager2.
 */
public final class LinkManager {
    private static final LinkManager IMPL = new LinkManager();

    private volatile LinkType linkType;
    private volatile LinkState linkState = LinkState.NOT_AVAILABLE;

    private LinkManager() {
    }

    public static LinkManager getImpl() {
        return IMPL;
    }

    public LinkType getLinkType() {
        // The first read chooses the type and logs it; later reads return the cached value.
        if (linkType == null) {
            linkType = LinkType.chooseType();
            LogUtils.i("LinkManager", "link type: " + linkType);
        }
        return linkType;
    }

    public LinkState getLinkState() {
        return linkState;
    }

    public void setLinkState(LinkState state) {
        LogUtils.i("LinkManager", "setLinkState: " + linkState + " -> " + state);
        linkState = state;
        // Called after the field is written, so a listener that reads getLinkState sees the new
        // state.
        LongLinkManager2.getInstance().onLinkState(state);
    }

    public LinkType chooseMaintainType() {
        return LinkType.chooseMaintainType();
    }

    /**
     * Makes the type choice first if it has not been made yet.
     */
    public boolean isLinkTypeMaintainInternal() {
        return getLinkType().isMaintainByInternal();
    }
}
