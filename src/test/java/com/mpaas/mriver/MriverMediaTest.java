package com.mpaas.mriver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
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
    String localId = tools.encodeToLocalId("/sdcard/song.mp3");
    List<Object> out = new ArrayList<>();
    AudioSourceParser.SourceParserListener listener = (success, changed, input, output, type, extra) -> {
      out.add(success);
      out.add(output);
    };
    AudioSourceParser.parseSrc(localId, null, null, listener);
    AudioSourceParser.parseSrc("https://cdn.example/a.mp3", null, null, listener);
    AudioSourceParser.parseSrc("audio/a.mp3", null, null, listener);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(true, "/sdcard/song.mp3", true, "https://cdn.example/a.mp3"), out.subList(0, 4));
    assertEquals(false, out.get(4));
  }

  @Test
  public void positionIsRememberedPerUserForRecordedUrls() throws Exception {
    MiniApp.awaitContainer();
    LoggerFactory.getLogContext().setUserId("100000051");
    AudioStateRecordManager records = AudioStateRecordManager.getInstance();
    records.recordUrl("https://cdn.example/b.mp3");
    records.asyncRecordWithFilter("https://cdn.example/b.mp3", 100000, 42000);
    CountDownLatch done = new CountDownLatch(1);
    AudioStateRecordManager.AudioStateRecord[] found = new AudioStateRecordManager.AudioStateRecord[1];
    records.asyncQuery("https://cdn.example/b.mp3", record -> {
      found[0] = record;
      done.countDown();
    });
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(42000, found[0].current);
  }

  @Test
  public void imageLoaderLoadsFitsCutsAndCachesImages() throws Exception {
    MiniApp.awaitContainer();
    com.mpaas.mriver.engine.cube.image.NXImageLoader images =
        com.alibaba.ariver.kernel.common.RVProxy.get(com.mpaas.mriver.engine.cube.image.NXImageLoader.class);
    android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
    try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
      picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    CountDownLatch loaded = new CountDownLatch(1);
    android.graphics.Bitmap[] got = new android.graphics.Bitmap[1];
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
    for (int i = 0; i < 500 && loaded.getCount() > 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
    assertEquals(50, got[0].getWidth());
    assertEquals(25, got[0].getHeight());
    try (java.io.InputStream in = new java.io.FileInputStream(file)) {
      android.graphics.Bitmap cut = images.getAhpBitmap(in, 40, 40);
      assertEquals(40, cut.getWidth());
      assertEquals(40, cut.getHeight());
    }
    images.saveCacheBitmap("k1", picture, 0, 0);
    assertEquals(100, images.getCacheBitmap("k1", 100, 100).getWidth());
    assertEquals(null, images.getCacheBitmap("k2", 100, 100));
  }

  @Test
  public void nativeRenderRequestsLoadFromTheAppsOnlineHostAndAnswersGoBack() throws Exception {
    com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/app/data.json", exchange -> {
      byte[] body = "{\"ok\":1}".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      MiniApp miniApp = new MiniApp();
      String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
      miniApp.open(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
          "mpaas://platformapi/startapp?appId=2021014&onlineHost=" + android.net.Uri.encode(host));
      com.antfin.cube.platform.handler.CKHttpResponse[] answers = new com.antfin.cube.platform.handler.CKHttpResponse[2];
      CountDownLatch done = new CountDownLatch(2);
      com.mpaas.mriver.engine.cube.adaptor.HttpHandlerAdapter http = new com.mpaas.mriver.engine.cube.adaptor.HttpHandlerAdapter();
      http.sendRequest(request("sub/../data.json", "2021014"), response -> {
        answers[0] = response;
        done.countDown();
      });
      http.sendRequest(request("data.json", "2029999"), response -> {
        answers[1] = response;
        done.countDown();
      });
      assertTrue(done.await(10, TimeUnit.SECONDS));
      assertEquals(200, answers[0].statusCode);
      assertEquals("{\"ok\":1}", new String(answers[0].data, "UTF-8"));
      assertEquals("2", answers[1].errorCode);
    } finally {
      server.stop(0);
    }
    // A native-render page's JS API call reaches the app's actions through its engine's bridge.
    CountDownLatch answered = new CountDownLatch(1);
    JSONObject[] info = new JSONObject[1];
    com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance.getInstance().callJsApi("2021014", null,
        new com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiContext() {
          public String getJsMethodName() {
            return "getSystemInfo";
          }

          public JSONObject getJsParams() {
            return new JSONObject();
          }

          public String getCallbackId() {
            return "cube1";
          }

          public com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiCallback getJsApiCallback() {
            return new com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiCallback() {
              @Override public void handleJsResult(com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult result) {
                info[0] = result.result;
                answered.countDown();
              }

              @Override public void handleJsResultAlive(com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult result) {
              }
            };
          }
        });
    assertTrue(answered.await(5, TimeUnit.SECONDS));
    assertEquals("10.1.68", info[0].getString("mPaaS"));
    // The engine's first-element time of the page: its render time is kept for the app's start.
    com.alibaba.ariver.app.AppNode app = com.alibaba.ariver.app.AppNode.findByAppId("2021014");
    new com.mpaas.mriver.engine.cube.adaptor.PerformanceHandlerAdapter().commit(
        com.antfin.cube.platform.handler.ICKPerformanceHandler.PerformanceType.CKAnalyzerPageRenderFirstElementTime,
        new com.antfin.cube.platform.common.CKPerformance("2021014", String.valueOf(app.getActivePage().getNodeId()),
            120, android.os.SystemClock.elapsedRealtime()), null);
    assertTrue(app.getStartParams().getLong("mini_t2_ts") > 0);
    assertNotNull(com.alipay.k.controller.KTracerContainer.getNonNull(0).getStub("RENDER_T1_FINISH"));
    com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult[] results = new com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult[2];
    com.mpaas.mriver.engine.cube.bridge.CubeBridgeResponse answer = new com.mpaas.mriver.engine.cube.bridge.CubeBridgeResponse(
        "getSystemInfo", "2021014", null, new com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiCallback() {
          @Override public void handleJsResult(com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult result) {
            results[0] = result;
          }

          @Override public void handleJsResultAlive(com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult result) {
            results[1] = result;
          }
        });
    answer.onCallback(com.alibaba.fastjson.JSON.parseObject("{\"a\":1}"), true);
    answer.onCallback(com.alibaba.fastjson.JSON.parseObject("{\"a\":2}"), false);
    assertEquals(1, results[1].result.getIntValue("a"));
    assertEquals(2, results[0].result.getIntValue("a"));
  }

  @Test
  public void nativeRenderImagesLoadFromTheOnlineHostOrFromTheCacheOfTheirVersion() throws Exception {
    android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/app/img.png", exchange -> {
      exchange.sendResponseHeaders(200, png.size());
      exchange.getResponseBody().write(png.toByteArray());
      exchange.close();
    });
    server.start();
    try {
      String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
      new MiniApp().open(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
          "mpaas://platformapi/startapp?appId=2021015&appVersion=1.0.0&onlineHost=" + android.net.Uri.encode(host));
      com.mpaas.mriver.engine.cube.adaptor.ImageLoaderHandlerAdapter images = new com.mpaas.mriver.engine.cube.adaptor.ImageLoaderHandlerAdapter();
      android.graphics.Bitmap[] got = new android.graphics.Bitmap[1];
      CountDownLatch done = new CountDownLatch(1);
      com.antfin.cube.platform.handler.ICKImageHandler.LoadImageListener listener = new com.antfin.cube.platform.handler.ICKImageHandler.LoadImageListener() {
        @Override public void onBitmapLoaded(android.graphics.Bitmap bitmap) {
          got[0] = bitmap;
          done.countDown();
        }

        @Override public void onBitmapFailed(Exception e) {
          done.countDown();
        }
      };
      java.util.Map<String, Object> params = new java.util.HashMap<>();
      params.put("PARAM_KEY_APP_INSTANCE", "2021015");
      assertTrue(!images.loadImage("img.png", 0, 0, params, listener).isEmpty());
      for (int i = 0; i < 500 && done.getCount() > 0; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
      }
      assertEquals(60, got[0].getWidth());
      // An image cached under the app, its package version and the URL comes at once.
      com.alibaba.ariver.kernel.common.RVProxy.get(com.mpaas.mriver.engine.cube.image.NXImageLoader.class)
          .saveCacheBitmap("2021015_1.0.0_" + host + "/img.png", picture, 0, 0);
      assertEquals("", images.loadImage("img.png", 0, 0, params, listener));
    } finally {
      server.stop(0);
    }
  }

  private static com.antfin.cube.platform.handler.ICKRequestHandler.ICKHttpRequest request(String url, String appInstance) {
    return new com.antfin.cube.platform.handler.ICKRequestHandler.ICKHttpRequest() {
      public String getUrl() {
        return url;
      }

      public String getMethod() {
        return "GET";
      }

      public byte[] getBody() {
        return null;
      }

      public int getTimeouts() {
        return 5000;
      }

      public java.util.Map<String, Object> getParameters() {
        return java.util.Map.of("PARAM_KEY_APP_INSTANCE", appInstance);
      }
    };
  }

  @Test
  public void notificationShowsTheSongAndItsButtonsReachTheMusicService() throws Exception {
    MiniApp.awaitContainer();
    Context app = RuntimeEnvironment.getApplication();
    NotificationUtil.getInstance().makeNewNotification(7, null, "Song", "Artist", true);
    Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    assertNotNull(shown);
    assertEquals(app.getResources().getIdentifier("notification_music", "layout", app.getPackageName()),
        shown.contentView.getLayoutId());
    List<String> actions = new ArrayList<>();
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(
        new android.content.BroadcastReceiver() {
          @Override public void onReceive(Context context, Intent intent) {
            actions.add(intent.getStringExtra("action"));
          }
        }, new android.content.IntentFilter(MusicService.ACTION_MUSIC_CONTROL));
    Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class).putExtra("action", "music_next"))
        .create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    assertEquals(List.of("music_next"), actions);
    NotificationUtil.getInstance().cancel(7);
  }
}
