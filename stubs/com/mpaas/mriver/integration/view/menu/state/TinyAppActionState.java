// Stand-in for mriver's TinyAppActionState: something the app is doing that the menu tells about.
package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

public interface TinyAppActionState {
    String getTips(Resources resources);
}
