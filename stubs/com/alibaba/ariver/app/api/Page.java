// Stand-in for the Ariver kernel's Page: one page of a running mini-program.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Scope;

public interface Page extends DataNode, Scope {
    App getApp();

    Render getRender();

    Bundle getStartParams();

    /** Parameters of the scene the page was opened in. */
    Bundle getSceneParams();

    String getPageURI();

    PageContext getPageContext();

    boolean isExited();

    boolean isDestroyed();

    /** A value of the page (set by the page, else its start parameter), 0 when absent. */
    int getIntValue(String key);

    EmbedType getEmbedType();

    /** The page shows inside another page's embedded web view. */
    boolean isUseForEmbed();

    /** The page's own back handling: it goes back in its history, else it closes. */
    void backPressed();
}
