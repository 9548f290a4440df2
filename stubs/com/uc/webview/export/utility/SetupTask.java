// Stand-in for the UC SDK's setup task: collects the options of a UC core's start and runs it. The
// start succeeds (event "success") when the folder of "dexFilePath" holds the core's library
// (lib/libwebviewuc.so, as the UC core stand-in extracts), else it ends with the "exception" event.
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.setup.UCSetupException;

import java.io.File;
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
        Object dir = options.get("dexFilePath");
        boolean core = dir != null && new File(String.valueOf(dir), "lib/libwebviewuc.so").isFile();
        exception = core ? null : new UCSetupException("no UC core in " + dir);
        ValueCallback<SetupTask> callback = events.get(core ? "success" : "exception");
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    public UCSetupException getException() {
        return exception;
    }
}
