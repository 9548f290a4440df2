// Stand-in for the Ariver kernel's App: a running mini-program.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Scope;

public interface App extends DataNode, Scope {
    /** Told when a page of the app is ready (shown with its render). */
    interface PageReadyListener {
        void onPageReady(Page page);
    }

    void addPageReadyListener(PageReadyListener listener);

    String getAppId();

    String getAppVersion();

    Bundle getStartParams();

    /** Parameters of the scene the app was started in. */
    Bundle getSceneParams();

    /** The app's page at that index (0: its first), or null. */
    Page getPageByIndex(int index);

    String getStartUrl();

    AppContext getAppContext();

    boolean isTinyApp();

    Page getActivePage();

    /** A string value kept for the app while it runs. */
    void putStringValue(String key, String value);

    String getStringValue(String key);
}
