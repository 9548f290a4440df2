/*
 * Checks the container's media helpers under Robolectric: audio source parsing, playback positions
 * remembered per user, the image loader and its cache, and the music notification together with
 * the service behind its buttons. Each test first calls MiniApp.awaitContainer, because the
 * services, proxies and singletons it uses are set up by the container. Results that arrive
 * asynchronously go into lists or one-slot arrays. The test waits for them by idling the main
 * looper or with a CountDownLatch and a timeout, so assertions run only after the callbacks have
 * fired.
 */
package com.mpaas.mriver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.integration.audio.AudioSourceParser;
import com.mpaas.mriver.integration.audio.AudioStateRecordManager;
import com.mpaas.mriver.integration.audio.MusicService;
import com.mpaas.mriver.integration.audio.NotificationUtil;
import com.ralrira.smartmoto.MiniApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The container's media helpers: audio sources, remembered positions, the music notification, images. */
@RunWith(RobolectricTestRunner.class)
public class MriverMediaTest {

  @Test
  public void sourcesResolveLocalIdsAndPassUrlsThroughAndRelativeOnesNeedAPackage() {
    MiniApp.awaitContainer();
    APMToolService tools = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface(APMToolService.class.getName());
    // The id comes from the container's tool service, so the first parse has to map it back to
    // exactly this path.
    String localId = tools.encodeToLocalId("/sdcard/song.mp3");
    List<Object> out = new ArrayList<>();
    // The listener adds two entries per call, success and then output, so the three calls fill
    // indices 0-1, 2-3 and 4-5 of out.
    AudioSourceParser.SourceParserListener listener = (success, changed, input, output, type, extra) -> {
      out.add(success);
      out.add(output);
    };
    // All three calls pass null for both middle arguments; with that, the relative source in the
    // third call is expected to fail.
    AudioSourceParser.parseSrc(localId, null, null, listener);
    AudioSourceParser.parseSrc("https://cdn.example/a.mp3", null, null, listener);
    AudioSourceParser.parseSrc("audio/a.mp3", null, null, listener);
    // Idling the main looper runs whatever the parser posted there, so every listener call has
    // happened before out is checked.
    shadowOf(Looper.getMainLooper()).idle();
    // The first two sources are compared by success and output; for the relative source only its
    // success flag, at index 4, is checked.
    assertEquals(List.of(true, "/sdcard/song.mp3", true, "https://cdn.example/a.mp3"), out.subList(0, 4));
    assertEquals(false, out.get(4));
  }

  @Test
  public void positionIsRememberedPerUserForRecordedUrls() throws Exception {
    MiniApp.awaitContainer();
    // Positions are kept per user, so a user id is set on the log context before anything is
    // written.
    LoggerFactory.getLogContext().setUserId("100000051");
    AudioStateRecordManager records = AudioStateRecordManager.getInstance();
    // The URL is registered with recordUrl before its position is written, as the test name
    // requires for a position to be remembered.
    records.recordUrl("https://cdn.example/b.mp3");
    // Of the two numbers, 42000 is the one the later query must return as current.
    records.asyncRecordWithFilter("https://cdn.example/b.mp3", 100000, 42000);
    CountDownLatch done = new CountDownLatch(1);
    // A one-slot array lets the lambda hand its result out, since a captured local must be
    // effectively final.
    AudioStateRecordManager.AudioStateRecord[] found = new AudioStateRecordManager.AudioStateRecord[1];
    records.asyncQuery("https://cdn.example/b.mp3", record -> {
      found[0] = record;
      done.countDown();
    });
    // await returns false after five seconds with no callback, which fails the test instead of
    // letting it hang.
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(42000, found[0].current);
  }

  @Test
  public void imageLoaderLoadsFitsCutsAndCachesImages() throws Exception {
    MiniApp.awaitContainer();
    // The loader comes from RVProxy, the registry the container fills, so the implementation the
    // container registered is the one tested.
    com.mpaas.mriver.engine.cube.image.NXImageLoader images =
        com.alibaba.ariver.kernel.common.RVProxy.get(com.mpaas.mriver.engine.cube.image.NXImageLoader.class);
    // A 200x100 source has a 2:1 ratio, which makes fitting visible: asked for 50x50, the loader
    // must return 50x25 and keep the ratio.
    android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
    try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
      picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    CountDownLatch loaded = new CountDownLatch(1);
    android.graphics.Bitmap[] got = new android.graphics.Bitmap[1];
    // loadImage returns a task id at once and delivers the bitmap later through the listener; a
    // failure counts the latch down as well, so the wait below ends either way.
    String task = images.loadImage(file.getPath(), 50, 50, null, new com.mpaas.mriver.engine.cube.image.NXLoadImageListener() {
      @Override public void onBitmapLoaded(android.graphics.Bitmap bitmap) {
        got[0] = bitmap;
        loaded.countDown();
      }

      @Override public void onBitmapFailed(Exception e) {
        loaded.countDown();
      }
    });
    assertTrue(!task.isEmpty());
    // Up to 500 rounds, each moving the looper clock on 10 ms and sleeping 5 ms, give a background
    // decode and its posted callback time to finish; the loop stops as soon as the latch reaches
    // zero.
    for (int i = 0; i < 500 && loaded.getCount() > 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
    assertEquals(50, got[0].getWidth());
    assertEquals(25, got[0].getHeight());
    try (java.io.InputStream in = new java.io.FileInputStream(file)) {
      // Unlike loadImage, getAhpBitmap must return exactly 40x40 from the 200x100 stream, so the
      // image is cut rather than fitted.
      android.graphics.Bitmap cut = images.getAhpBitmap(in, 40, 40);
      assertEquals(40, cut.getWidth());
      assertEquals(40, cut.getHeight());
    }
    // Cache lookups go by key: k1 comes back at its saved width of 100 even though 100x100 is
    // asked, and a key that was never saved gives null.
    images.saveCacheBitmap("k1", picture, 0, 0);
    assertEquals(100, images.getCacheBitmap("k1", 100, 100).getWidth());
    assertEquals(null, images.getCacheBitmap("k2", 100, 100));
  }

  @Test
  public void notificationShowsTheSongAndItsButtonsReachTheMusicService() throws Exception {
    MiniApp.awaitContainer();
    Context app = RuntimeEnvironment.getApplication();
    // Id 7 is used to post the notification, to read it back from the shadow NotificationManager
    // and to cancel it at the end.
    NotificationUtil.getInstance().makeNewNotification(7, null, "Song", "Artist", true);
    Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    assertNotNull(shown);
    // The expected layout is looked up by name in the app's own resources and must match the
    // layout of the notification's content view.
    assertEquals(app.getResources().getIdentifier("notification_music", "layout", app.getPackageName()),
        shown.contentView.getLayoutId());
    List<String> actions = new ArrayList<>();
    // The receiver is registered before the service starts, so the broadcast that the service
    // sends for the action cannot be missed.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(
        new android.content.BroadcastReceiver() {
          @Override public void onReceive(Context context, Intent intent) {
            actions.add(intent.getStringExtra("action"));
          }
        }, new android.content.IntentFilter(MusicService.ACTION_MUSIC_CONTROL));
    // A start intent with the action music_next, as a notification button sends it, must come back
    // as a local broadcast carrying the same action extra.
    Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class).putExtra("action", "music_next"))
        .create().startCommand(0, 1);
    // LocalBroadcastManager delivers through the main looper, so the looper is advanced before
    // actions is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    assertEquals(List.of("music_next"), actions);
    // Cancelling removes notification 7 after the checks.
    NotificationUtil.getInstance().cancel(7);
  }
}
