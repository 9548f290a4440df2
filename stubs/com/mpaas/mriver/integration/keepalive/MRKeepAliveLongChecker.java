// Stand-in for mriver's keep-alive checker: it would keep mini-programs alive in the background;
// this host keeps none, so there is nothing to check.
package com.mpaas.mriver.integration.keepalive;

import android.content.Context;

public final class MRKeepAliveLongChecker {
    private MRKeepAliveLongChecker() {
    }

    public static void init(Context context) {
    }
}
