// Stand-in for the UC SDK's logger hook: the UC core logs through the ILogger that is set.
package com.uc.webview.base.klog;

public interface ILogger {
    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void i(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);

    final class Instance {
        private static volatile ILogger logger;

        private Instance() {
        }

        public static void set(ILogger l) {
            logger = l;
        }
    }
}
