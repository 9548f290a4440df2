// Stand-in for the UC SDK's IRunningCoreInfo: the core a start ran (its library folder), or why it failed.
package com.uc.webview.export.extension;

import com.uc.webview.base.UCKnownException;

public interface IRunningCoreInfo {
    String libPath();

    FailedInfo failedInfo();

    interface FailedInfo {
        UCKnownException exception();
    }
}
