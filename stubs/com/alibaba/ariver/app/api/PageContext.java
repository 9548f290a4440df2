// Stand-in for the Ariver kernel's PageContext: the Activity that shows a page.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {
    Activity getActivity();
}
