// Stand-in for the UC SDK's setup task: collects the options of a UC core's start and runs it.
// No UC core can run on this host, so a start ends with the "exception" event.
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.setup.UCSetupException;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {
    private final Map<String, Object> options = new HashMap<>();
    private final Map<String, ValueCallback<SetupTask>> events = new HashMap<>();
    private UCSetupException exception;

    public SetupTask setup(String key, Object value) {
        if (key != null) {
            options.put(key, value);
        }
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        events.put(event, callback);
        return this;
    }

    public void start() {
        exception = new UCSetupException("no UC core can run on this host (dexFilePath " + options.get("dexFilePath") + ")");
        ValueCallback<SetupTask> callback = events.get("exception");
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    public UCSetupException getException() {
        return exception;
    }
}
