// Stand-in for the Ariver kernel's PageContext: the Activity that shows a page, and its container view.
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.view.View;

public interface PageContext {
    Activity getActivity();

    /** The view that holds the page, or null before it is shown. */
    View getPageContainer();
}
