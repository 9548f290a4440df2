// Stand-in for the beehive video SDK's top tool bar (in full screen): back, and the speed
// button when the video allows it.
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.Gravity;

import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class TopToolbarPlugin extends BaseUIPlugin {
    public TopToolbarPlugin(Context context) {
        super(context, Gravity.TOP);
        setNeedAdjustSpeed(true);
    }

    public void setNeedAdjustSpeed(boolean need) {
        text.setText(need ? "Back  Speed" : "Back");
    }
}
