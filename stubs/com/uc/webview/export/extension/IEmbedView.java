// Stand-in for the UC SDK's IEmbedView: the native view that a UC core lays into a page element.
package com.uc.webview.export.extension;

import android.view.View;

public interface IEmbedView {
    View getView();
}
