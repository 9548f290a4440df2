// Stand-in for the beehive video SDK's bottom tool bar: play position and duration, mute and
// full-screen state in a line of text.
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class StdToolbarPlugin extends BaseUIPlugin {
    private boolean fullScreen;
    private boolean seekbarEnabled = true;
    private boolean showMute = true;
    private boolean showFullScreen = true;
    private String progress = "";

    public StdToolbarPlugin(Context context) {
        super(context, Gravity.BOTTOM);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        show();
    }

    public void setSeekbarEnabled(boolean enabled) {
        seekbarEnabled = enabled;
    }

    public void setToolbarBackground(String color) {
        try {
            text.setBackgroundColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            // no such colour: the bar keeps its own
        }
    }

    @Override
    public void setInitParams(Bundle params) {
        showMute = params.getBoolean("showMute", true);
        showFullScreen = params.getBoolean("showFullScreen", true);
        show();
    }

    @Override
    public void setMute(boolean mute) {
        super.setMute(mute);
        show();
    }

    @Override
    public void updateProgress(long value, long max, int type) {
        super.updateProgress(value, max, type);
        progress = text.getText().toString();
        show();
    }

    private void show() {
        text.setText(progress + (seekbarEnabled ? "" : " (live)") + (showMute ? mute ? "  muted" : "  sound" : "")
                + (showFullScreen ? fullScreen ? "  exit full screen" : "  full screen" : ""));
    }
}
