package com.mpaas.mriver.integration.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Takes the music notification's buttons (intent extra "action": music_play_pause, music_preview,
 * music_next or music_close) and hands each to the app's background audio player as a local
 * broadcast ACTION_MUSIC_CONTROL with the same extra.
 */
public class MusicService extends Service {

    public static final String ACTION_MUSIC_CONTROL = "com.mpaas.mriver.action.MUSIC_CONTROL";

    private static final String TAG = "MusicService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("action");
        RVLogger.d(TAG, "onStartCommand action=" + action);
        if (action != null) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(ACTION_MUSIC_CONTROL).putExtra("action", action));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
