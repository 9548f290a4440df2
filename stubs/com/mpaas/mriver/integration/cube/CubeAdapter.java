// Stand-in for mriver's cube adapter: installing the container's handlers into the AntCube engine,
// which is not on this host.
package com.mpaas.mriver.integration.cube;

import android.content.Context;

public final class CubeAdapter {
    private CubeAdapter() {
    }

    public static void init(Context context) {
        throw new IllegalStateException("no AntCube engine");
    }
}
