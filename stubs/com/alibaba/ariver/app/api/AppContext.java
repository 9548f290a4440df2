// Stand-in for the Ariver kernel's AppContext: the Android side of a running app.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
