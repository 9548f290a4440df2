/*
 * Runs the media features inside the started app with native graphics, against a gateway and a
 * media file server started once for the class. Mini-program tests open a MiniApp after the
 * activity is built and the container is ready, then drive it through bridge calls. The
 * MiniAppPlayer helper creates a live-player embed view, renders it and sends it actions, calling
 * EmbedElements.settle after each step so the player runs, and it rebuilds the page's events from
 * the render messages. H5 tests open an H5 embed page instead and read the events it sent to the
 * web page. Live-pusher tests push to a local RTMP ingest, or to addresses that cannot work, and
 * compare the state and error codes reported.
 */
package com.alipay.mobile.beehive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.engine.common.embedview.EmbedViews;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.beehive.live.config.LivePushConfig;
import com.alipay.mobile.beehive.live.h5.H5BeeLivePushFactory;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.nebula.view.H5EmbedPage;
import com.ralrira.smartmoto.EmbedElements;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.LocalMedia;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The media jobs as the app joins them: getPosterFromVideoUrl through the mini-program bridge,
 * the live-player embed view in a mini-program page and in an H5 page, the live-pusher in an H5
 * page, the back key during full screen; against the media servers and an RTMP ingest on this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
  /**
   * Directory of the media server's files, where sample.mp4 lives.
   */
  private static File media;
  private MainActivity activity;

  @BeforeClass
  public static void servers() throws Exception {
    LocalGateway.start();
    media = LocalMedia.start();
  }

  @Before
  public void startApp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits for the container before any test opens a mini app.
    MiniApp.awaitContainer();
  }

  private MiniApp openMiniApp() {
    MiniApp miniApp = new MiniApp();
    assertNotNull(miniApp.open(activity, "2021000000000001"));
    return miniApp;
  }

  @Test
  public void posterIsTheVideosFirstFrame() throws Exception {
    MiniApp miniApp = openMiniApp();
    JSONObject params = new JSONObject();
    params.put("src", new File(media, "sample.mp4").getPath());
    JSONObject answer = miniApp.call("getPosterFromVideoUrl", params);
    assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
    String url = answer.getString("apFilePath");
    String localId = url.substring("https://resource/".length(), url.length() - ".image".length());
    String path = MicroServiceUtil.getMicroService(APMToolService.class).decodeToPath(localId);
    byte[] jpeg = Files.readAllBytes(new File(path).toPath());
    Bitmap poster = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    // The poster is 160 by 120. The pixel at (20, 100) must be mostly blue, with blue above 160
    // and red below 110, so the image holds decoded picture content.
    assertEquals(160, poster.getWidth());
    assertEquals(120, poster.getHeight());
    int pixel = poster.getPixel(20, 100);
    assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 160 && Color.red(pixel) < 110);
    // The poster's local id is a path that uploadFile takes.
    upload.UploadServer uploads = upload.UploadServer.start();
    try {
      JSONObject sent = miniApp.call("uploadFile", JSON.parseObject("{\"url\":\"" + uploads.url() + "\",\"name\":\"poster\","
          + "\"uploadTaskId\":1,\"filePath\":\"" + url + "\"}"));
      assertEquals(sent.toJSONString(), 200, sent.getIntValue("statusCode"));
      assertArrayEquals(jpeg, uploads.files.get(0).content);
    } finally {
      uploads.stop();
    }
    // A vid: its playlist from the UPS server, its first segment from the file server.
    params.put("src", "sample");
    assertTrue(miniApp.call("getPosterFromVideoUrl", params).getBooleanValue("success"));
  }

  @Test
  public void posterErrors() {
    MiniApp miniApp = openMiniApp();
    // A call with no src answers 2, an unknown vid answers 3, and a resource URL that is not a
    // video answers 2 as well.
    assertEquals(2, miniApp.call("getPosterFromVideoUrl", new JSONObject()).getIntValue("error"));
    JSONObject params = new JSONObject();
    params.put("src", "no-such-vid");
    assertEquals(3, miniApp.call("getPosterFromVideoUrl", params).getIntValue("error"));
    params.put("src", "https://resource/abc.image");
    assertEquals(2, miniApp.call("getPosterFromVideoUrl", params).getIntValue("error"));
  }

  /** A live-player element of the mini-program page; its events to the page, as "event code". */
  private static class MiniAppPlayer {
    final MiniApp miniApp;
    final String viewId;
    /**
     * Holds the JSON answer of render and of each sendMessage, in call order.
     */
    final List<String> answers = new ArrayList<>();

    MiniAppPlayer(MiniApp miniApp, String viewId, String props) {
      this.miniApp = miniApp;
      this.viewId = viewId;
      // Creates a 360 by 640 live-player view under viewId, with element id p1, before render,
      // which targets the view by viewId.
      EmbedViews.of(miniApp.page()).create(miniApp.page(), "live-player", viewId, 360, 640, Map.of("id", "p1"));
      JSONObject render = JSON.parseObject(props);
      render.put("viewId", viewId);
      answers.add(miniApp.call("NBComponent.render", render).toJSONString());
      // settle after each call lets the player act on it before the test reads the events.
      EmbedElements.settle();
    }

    void send(String action, String data) {
      JSONObject message = new JSONObject();
      message.put("viewId", viewId);
      message.put("actionType", action);
      message.put("data", JSON.parseObject(data));
      answers.add(miniApp.call("NBComponent.sendMessage", message).toJSONString());
      EmbedElements.settle();
    }

    /** Lets the player run until the page has heard the event (10 s at most). */
    void await(String event) {
      for (int i = 0; i < 20 && !events().contains(event); i++) {
        EmbedElements.settle();
      }
    }

    List<String> events() {
      List<String> events = new ArrayList<>();
      for (JSONObject m : miniApp.renderMessages) {
        String action = m.getString("action");
        if (action != null && action.startsWith("nbcomponent.live-player.")) {
          JSONObject data = m.getJSONObject("param").getJSONObject("data");
          // The prefix "nbcomponent.live-player." is 24 characters, so substring(24) leaves the
          // event name. The value is the code, else currentTime, else fullScreen, giving for
          // example "onChangeState 2004" or "onTimeUpdate 1.5".
          events.add(action.substring(24) + " " + (data.containsKey("code") ? data.get("code")
              : data.containsKey("currentTime") ? data.get("currentTime") : data.get("fullScreen")));
        }
      }
      return events;
    }
  }

  @Test
  public void livePlayerPlaysInMiniProgramPage() {
    MiniAppPlayer player = new MiniAppPlayer(openMiniApp(), "mr1", "{\"src\":\"sample\",\"autoplay\":true}");
    // autoplay starts playback, so the first half-second tick arrives without a play action.
    player.await("onTimeUpdate 0.5");
    player.send("pause", "{}");
    // A seek reports its target at once, also while paused.
    player.send("seek", "{\"time\":1.5}");
    player.await("onTimeUpdate 1.5");
    assertTrue(player.events().toString(), player.events().contains("onTimeUpdate 1.5"));
    player.send("playbackRate", "{\"rate\":3}");
    player.send("resume", "{}");
    player.await("onChangeState 4");
    List<String> events = player.events();
    // States must come in order: 2003 appears, 2004 precedes the pause's 2005, another 2004
    // follows the pause, and 4 comes last. resumed is counted from paused, so resumed > 0 means
    // after it, and paused + resumed is its index in the full list.
    assertTrue(events.toString(), events.contains("onChangeState 2003"));
    int playing = events.indexOf("onChangeState 2004");
    int paused = events.indexOf("onChangeState 2005");
    int resumed = events.subList(paused, events.size()).indexOf("onChangeState 2004");
    int completed = events.indexOf("onChangeState 4");
    assertTrue(events.toString(), playing >= 0 && playing < paused && resumed > 0 && paused + resumed < completed);
    // The rate is held to 2: a tick of 500 ms moves the position by one second.
    List<Float> times = new ArrayList<>();
    // Collects each reported currentTime in order, then takes the differences between neighbours.
    for (JSONObject m : player.miniApp.renderMessages) {
      if ("nbcomponent.live-player.onTimeUpdate".equals(m.getString("action"))) {
        times.add(m.getJSONObject("param").getJSONObject("data").getFloatValue("currentTime"));
      }
    }
    List<Float> steps = new ArrayList<>();
    for (int i = 1; i < times.size(); i++) {
      steps.add(times.get(i) - times.get(i - 1));
    }
    // A rate of 3 would give steps of 1.5.
    assertTrue(steps.toString(), steps.contains(1.0f) && !steps.contains(1.5f));
    // One render plus pause, seek, playbackRate and resume gives 5 answers.
    assertEquals(5, player.answers.size());
  }

  @Test
  public void backKeyLeavesFullScreenFirst() {
    MiniAppPlayer player = new MiniAppPlayer(openMiniApp(), "mr2", "{\"src\":\"sample\"}");
    player.send("requestFullScreen", "{\"direction\":90}");
    PageActivity page = player.miniApp.pageActivity;
    // The first back press only leaves full screen: the page keeps running and hears exactly true
    // and then false. The second back press finishes the page.
    page.onBackPressed();
    EmbedElements.settle();
    assertFalse(page.isFinishing());
    assertEquals(List.of("onFullScreenChange true", "onFullScreenChange false"), player.events());
    page.onBackPressed();
    assertTrue(page.isFinishing());
  }

  @Test
  public void livePlayerInH5PageResumesAfterTheWebView() throws Exception {
    H5EmbedPage page = EmbedElements.openH5("h5app");
    page.createElement("h5player", "live-player", Map.of("id", "p1"), 360, 640);
    List<String> answers = new ArrayList<>();
    // Plays the local ingest's stream. Pausing and resuming the page must report 2004, 2005 and
    // 2004 again, and render must be answered once with success.
    page.render("h5player", JSON.parseObject("{\"src\":\"rtmp://127.0.0.1:" + EmbedElements.ingest().getLocalPort()
        + "/live/s\",\"autoplay\":true}"), r -> answers.add(r.toJSONString()));
    EmbedElements.settle();
    page.pause(true);
    page.pause(false);
    EmbedElements.settle();
    List<Object> codes = new ArrayList<>();
    for (JSONObject event : page.sentToWeb) {
      if (event.getString("action").endsWith("onChangeState")) {
        codes.add(event.getJSONObject("param").getJSONObject("data").get("code"));
      }
    }
    assertEquals(List.of(2004, 2005, 2004), codes);
    assertEquals(List.of("{\"success\":true}"), answers);
  }

  /**
   * Reads each event that has data as "name value", the value being the code, else the error, else
   * info.status. Like events(), it drops the first 24 characters of the action.
   */
  private static List<String> pusherEvents(H5EmbedPage page) {
    List<String> events = new ArrayList<>();
    for (JSONObject event : page.sentToWeb) {
      JSONObject data = event.getJSONObject("param").getJSONObject("data");
      if (data != null) {
        Object code = data.containsKey("code") ? data.get("code") : data.containsKey("error") ? data.get("error")
            : data.getJSONObject("info").get("status");
        events.add(event.getString("action").substring(24) + " " + code);
      }
    }
    return events;
  }

  @Test
  public void livePusherPushesToTheIngest() throws Exception {
    H5EmbedPage page = EmbedElements.openH5("h5app");
    page.createElement("v1", "live-pusher", Map.of("id", "pusher"), 360, 640);
    // The bitrates go in through render and are checked in the pusher's config below.
    page.render("v1", JSON.parseObject("{\"url\":\"rtmp://127.0.0.1:" + EmbedElements.ingest().getLocalPort()
        + "/live/s\",\"minBitrate\":200,\"maxBitrate\":1200}"), r -> true);
    EmbedElements.settle();
    page.sendMessage("v1", "start", null, r -> true);
    EmbedElements.settle();
    page.sendMessage("v1", "pause", null, r -> true);
    page.sendMessage("v1", "stop", null, r -> true);
    EmbedElements.settle();
    List<String> events = pusherEvents(page);
    // The first three events keep their order; 1003, 1004 and 1005 may come anywhere after them,
    // and -1500 must never appear.
    assertEquals(events.toString(), List.of("onChangeState 1101", "onChangeState 1102", "onChangeState 1002"),
        events.subList(0, 3));
    assertTrue(events.toString(), events.containsAll(List.of("onChangeState 1003", "onChangeState 1004", "onChangeState 1005")));
    assertFalse(events.toString(), events.contains("onError -1500"));
    // The pusher is kept under the view's and the element's ids; the bounds come from their keys.
    BeeLivePushView pusher = H5BeeLivePushFactory.getInstance().getPushView(activity, "v1_pusher");
    // liveConfig is private, so it is read through reflection.
    Field field = BeeLivePushView.class.getDeclaredField("liveConfig");
    field.setAccessible(true);
    LivePushConfig config = (LivePushConfig) field.get(pusher);
    assertEquals(200f, config.minBitRate, 0f);
    assertEquals(1200f, config.maxBitRate, 0f);
    page.removeElement("v1");
    // After removeElement, the factory no longer hands back the same pusher under that key.
    assertTrue(pusher != H5BeeLivePushFactory.getInstance().getPushView(activity, "v1_pusher"));
  }

  @Test
  public void livePusherReportsAnUnreachableIngest() {
    H5EmbedPage page = EmbedElements.openH5("h5app");
    page.createElement("v1", "live-pusher", Map.of("id", "pusher"), 360, 640);
    // No start is sent: autopush alone leads to the -1500 error when nothing on port 1 takes the
    // stream.
    page.render("v1", JSON.parseObject("{\"url\":\"rtmp://127.0.0.1:1/live/s\",\"autopush\":true}"), r -> true);
    EmbedElements.settle();
    assertTrue(pusherEvents(page).toString(), pusherEvents(page).contains("onError -1500"));
  }

  @Test
  public void livePusherReportsAUrlThatIsNotRtmp() {
    H5EmbedPage page = EmbedElements.openH5("h5app");
    page.createElement("v2", "live-pusher", Map.of("id", "pusher"), 360, 640);
    // An http URL is answered with the -1000 error after render; the element is removed
    // afterwards.
    page.render("v2", JSON.parseObject("{\"url\":\"http://127.0.0.1/live/s\"}"), r -> true);
    EmbedElements.settle();
    assertTrue(pusherEvents(page).toString(), pusherEvents(page).contains("onError -1000"));
    page.removeElement("v2");
  }
}
