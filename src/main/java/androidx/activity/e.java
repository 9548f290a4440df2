/*
 * Thin static wrappers over OnBackInvokedDispatcher registration and an OnBackInvokedCallback
 * cast.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.c;

public abstract class e {

    public static void n(OnBackInvokedDispatcher onBackInvokedDispatcher, c cVar) {
        // The dispatcher offers the back event to higher priorities first, and the default
        // priority is 0.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, cVar);
    }

    public static OnBackInvokedCallback h(Object obj) {
        return (OnBackInvokedCallback) obj;
    }
}
