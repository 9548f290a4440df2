// Stand-in for mriver's APWebBackForwardList: a web view's history.
package com.mpaas.mriver.nebula.api.webview;

public interface APWebBackForwardList {
    int getCurrentIndex();

    int getSize();

    String getItemUrl(int index);
}
