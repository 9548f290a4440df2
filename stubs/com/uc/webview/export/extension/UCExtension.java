// Stand-in for the UC SDK's UCExtension: a UC web view's client and the provider of the scripts
// that the core injects into pages (kept; no core calls them here).
package com.uc.webview.export.extension;

public class UCExtension {
    private UCClient client;
    private InjectJSProvider injectJSProvider;
    private int injectJSTypes;

    public void setClient(UCClient client) {
        this.client = client;
    }

    /** The provider answers getJS for each type whose bit is set in types. */
    public void setInjectJSProvider(InjectJSProvider provider, int types) {
        injectJSProvider = provider;
        injectJSTypes = types;
    }

    public interface InjectJSProvider {
        String getJS(int type);
    }
}
