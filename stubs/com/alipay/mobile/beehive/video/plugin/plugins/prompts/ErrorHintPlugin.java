// Stand-in for the beehive video SDK's error hint: the error's code over the player.
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;

import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class ErrorHintPlugin extends BaseUIPlugin {
    public ErrorHintPlugin(Context context) {
        super(context);
        text.setText("Playback failed, tap to retry");
    }

    public void setErrorHint(int code, int what) {
        text.setText("Playback failed (" + code + "), tap to retry");
    }
}
