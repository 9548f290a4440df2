// Stand-in for the beehive video SDK's BaseUIPlugin: a control with a line of text over the
// player, shown and hidden by the player (auto-hidden ones go with a tap), that follows mute and
// progress.
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseUIPlugin extends LazyLoadView implements IPlayerPlugin {
    protected final TextView text;
    protected boolean autoHide;
    protected boolean mute;

    public BaseUIPlugin(Context context, int gravity) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x99000000);
        addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        setVisibility(GONE);
    }

    public BaseUIPlugin(Context context) {
        this(context, Gravity.CENTER);
    }

    public void showControl(boolean autoHide, boolean animate) {
        this.autoHide = autoHide;
        setVisibility(VISIBLE);
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    /** type 0 volume, 1 brightness, 2 progress, -1 the play position. */
    public void updateProgress(long value, long max, int type) {
        text.setText((type == 0 ? "Volume " : type == 1 ? "Brightness " : "") + format(value, type) + " / " + format(max, type));
    }

    @Override
    public void updateProgress(long position, long secondaryProgress, long duration, int type) {
        updateProgress(position, duration, type);
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void setInitParams(Bundle params) {
    }

    private static String format(long value, int type) {
        if (type == 0 || type == 1) {
            return String.valueOf(value);
        }
        long s = value / 1000;
        return String.format(java.util.Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
