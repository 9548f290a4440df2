// Stand-in for the beehive video SDK's mobile network prompt: the video plays on mobile data,
// with its size when asked.
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;

import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class MobileNetPromptPlugin extends BaseUIPlugin {
    public MobileNetPromptPlugin(Context context) {
        super(context);
        setFlowRate(false, 0);
    }

    public void setFlowRate(boolean showFlowRate, long size) {
        text.setText("Playing on mobile data" + (showFlowRate && size > 0
                ? String.format(java.util.Locale.ROOT, " (%.1f MB)", size / 1048576.0) : "") + ", tap to play");
    }
}
