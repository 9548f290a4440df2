// Stand-in for mriver's web view API type APFileChooserParams (only passed on here).
package com.mpaas.mriver.nebula.api.webview;

public interface APFileChooserParams {
}
