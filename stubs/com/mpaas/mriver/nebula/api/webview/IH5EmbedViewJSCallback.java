// Stand-in for mriver's IH5EmbedViewJSCallback: the value of a script run for an embed view.
package com.mpaas.mriver.nebula.api.webview;

public interface IH5EmbedViewJSCallback {
    void onReceiveValue(String value);
}
