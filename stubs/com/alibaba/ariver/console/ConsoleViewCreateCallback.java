// Stand-in for the Ariver console's ConsoleViewCreateCallback: told the debug console's view.
package com.alibaba.ariver.console;

import android.view.View;

public interface ConsoleViewCreateCallback {
    void onConsoleViewCreated(View consoleView);
}
