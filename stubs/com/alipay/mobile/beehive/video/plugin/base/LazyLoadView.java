// Stand-in for the beehive video SDK's LazyLoadView: a control that shows and hides.
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.widget.FrameLayout;

public class LazyLoadView extends FrameLayout {
    public LazyLoadView(Context context) {
        super(context);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hideControl(boolean animate) {
        setVisibility(GONE);
    }
}
