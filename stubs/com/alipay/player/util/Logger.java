// Stand-in for the player SDK's Logger: debug lines to the Android log.
package com.alipay.player.util;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
