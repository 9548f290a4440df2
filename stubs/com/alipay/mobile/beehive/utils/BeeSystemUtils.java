// Stand-in for the beehive SDK's BeeSystemUtils: what a player does to its Activity's window and
// the device (system UI, volume, brightness, keeping the screen on).
package com.alipay.mobile.beehive.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

public class BeeSystemUtils {
    private final Activity activity;

    public BeeSystemUtils(Activity activity) {
        this.activity = activity;
    }

    /** Full screen: the status and navigation bars hidden until the user swipes. */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Moves the music volume by delta pixels of a drag (a step each 20); the new volume in percent. */
    public int adjustVolume(int delta) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = Math.max(0, Math.min(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + delta / 20));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return max == 0 ? 0 : volume * 100 / max;
    }

    /** Moves the window's brightness by delta pixels of a drag (a percent each 5); the new percent. */
    public int adjustBrightness(int delta) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float now = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        params.screenBrightness = Math.max(0.01f, Math.min(1f, now + delta / 500f));
        activity.getWindow().setAttributes(params);
        return Math.round(params.screenBrightness * 100);
    }

    /** On the main thread, which owns the window, whichever thread asks. */
    public void keepScreenOn() {
        RunnableUtils.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    public void releaseScreenOn() {
        RunnableUtils.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }
}
