// Stand-in for mriver's APWebMessagePort: one end of a message channel with a page.
package com.mpaas.mriver.nebula.api.webview;

public interface APWebMessagePort {
    void postMessage(APWebMessage message);

    void close();
}
