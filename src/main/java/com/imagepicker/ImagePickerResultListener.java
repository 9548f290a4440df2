/*
 * Receives activity results for the picker's three request codes and turns each successful one
 * into a list of URIs handed to a background task. The public fields are not set in this class, so
 * they must be filled in before the result arrives: config and outputUri are used without checks
 * on the success path. A non-OK result answers the callback with didCancel and then clears it. For
 * camera captures with saveToPhotos on, pendingUri is passed to eb_2.l before processing.
 */
package com.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.internal.mlkit_vision_barcode.eb_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImagePickerResultListener implements ActivityEventListener {
    public Uri outputUri;
    public ReactApplicationContext reactContext;
    /**
     * A null value makes onActivityResult drop any result, and the cancel path sets it to null.
     */
    public Callback callback;
    public ImagePickerConfig config;
    public Uri pendingUri;

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onActivityResult(
            final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // 13001: camera photo, 13002: camera video, 13003: library
        if (requestCode != 13001
                && requestCode != 13002
                && requestCode != 13003) {
            return;
        }

        // No callback means nobody is waiting for a result, as after a cancel cleared it, so the
        // result is ignored.
        if (callback == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 13001) {
                // A cancelled photo capture has nothing to return, so the file at outputUri is
                // deleted; outputUri must be non-null here.
                File path = new File(outputUri.getPath());

                path.delete();
            }

            try {
                WritableMap response = Arguments.createMap();
                response.putBoolean("didCancel", true);
                callback.invoke(response);
                return;
            } catch (RuntimeException e) {
                // Reports the error, then falls through to the result handling below.
                callback.invoke(eb_2.d("others", e.getMessage()));
            } finally {
                // Runs even after the return inside try, so every non-OK result leaves callback
                // null and later results stop at the null check.
                callback = null;
            }
        }


        switch (requestCode) {
            case 13001:
                if (config.saveToPhotos) {
                    eb_2.l(pendingUri, reactContext, "photo");
                }

                // Camera results come back through outputUri rather than the intent, so the list
                // always holds exactly that one read-only entry.
                List<Uri> uris = Collections.singletonList(outputUri);

                processInBackground(uris);

                break;
            case 13002:
                if (config.saveToPhotos) {
                    eb_2.l(pendingUri, reactContext, "video");
                }

                List<Uri> videoUris = Collections.singletonList(outputUri);

                processInBackground(videoUris);

                break;
            case 13003:
                List<Uri> uris1;
                // Android puts a single pick in getData and a multi-select in ClipData; for
                // example, three chosen images give a ClipData of three items and a three-URI
                // list.
                if (data.getClipData() == null) {
                    uris1 = Collections.singletonList(data.getData());
                } else {
                    ClipData clipData = data.getClipData();
                    // Sized to the item count, since every item contributes one URI.
                    uris1 = new ArrayList<>(clipData.getItemCount());
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris1.add(item.getUri());
                    }
                }

                processInBackground(uris1);

                break;
            default:
                break;
        }
    }

    /**
     * Processes the uris on a fresh single-thread executor, shut down once the task is in, so its
     * thread ends with the task.
     */
    private void processInBackground(List<Uri> uris) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The task receives this listener along with the URI list.
        executor.submit(new androidx.camera.core.impl.utils.a_2(17, this, uris));
        executor.shutdown();
    }
}
