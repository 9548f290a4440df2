package com.web.library.groups.webviewsdk.core;

import android.content.Context;

/**
 * The screen that a WebView SDK dialog or action belongs to.
 */
public class ActivityHost {
    public final Context context;

    public ActivityHost(Context context) {
        this.context = context;
    }
}
