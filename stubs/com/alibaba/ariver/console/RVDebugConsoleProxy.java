// Stand-in for the Ariver console's RVDebugConsoleProxy: the debug console's toggle and view.
package com.alibaba.ariver.console;

import android.app.Activity;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVDebugConsoleProxy extends Proxiable {
    void setToggleButtonVisible(String tag, boolean visible);

    boolean getToggleButtonVisible(String tag);

    int getConsoleToggleButtonColor(Activity activity);

    int getDebugConsoleViewHeight(Activity activity);

    void initConsoleView(Activity activity, long hostAppStartToken, ConsoleViewCreateCallback callback);
}
