// Stand-in for mriver's APWebMessage: a message posted to a page.
package com.mpaas.mriver.nebula.api.webview;

public class APWebMessage {
    private final String data;

    public APWebMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
