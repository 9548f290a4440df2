/*
 * Drives the Jallevik module's methods through a JsBridge under Robolectric and checks where each
 * call lands: logcat lines under the Logger tag, mPaaS events parsed from MPLogger lines, and the
 * log endpoint of a gateway started once per class. Each test builds a fresh bridge and waits for
 * the SLS channel's initialization line before calling. A random marker is sent as each message so
 * a test can pick its own lines out of everything logged under a tag.
 */
package com.jallevik;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.LocalGateway;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jallevik through the bridge: each call reaches Logger.event and its channels. */
@RunWith(RobolectricTestRunner.class)
public class JallevikModuleTest {
  /**
   * Started once for the whole class and shared by every test; only the info test reads its log
   * endpoint.
   */
  private static Gateway gateway;
  private JsBridge bridge;
  /**
   * A fresh random value for each test instance, sent as the message so assertions can find this
   * test's own lines.
   */
  private final String marker = UUID.randomUUID().toString();

  @BeforeClass
  public static void servers() throws Exception {
    gateway = LocalGateway.start();
  }

  @Before
  public void bridge() throws Exception {
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), null);
    // Each test's application makes a new SLS channel; once it is up, the next test's can't be
    // taken for it.
    await(() -> logged("Logger", "SlsLogChannel: initialized successfully"));
  }

  /**
   * Serializes the arguments as one JSON array, calls the named method on the Jallevik module with
   * a 5000 timeout and returns the result as text, for example "resolve: true" when the call
   * resolves with true.
   */
  private String call(String method, Object... args) throws Exception {
    return bridge.call("Jallevik", method, JSON.toJSONString(args), 5000).toString();
  }

  /** The params of each mPaaS log event (MPLogger) with this bizType. */
  private static List<JSONObject> mpaasEvents(String bizType) {
    List<JSONObject> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MPLogger")) {
      // The trailing space after the bizType keeps the match exact, so asking for "track" does not
      // also pick up "track_unlock" lines.
      if (item.msg.startsWith("event logId=TSEvent bizType=" + bizType + " ")) {
        // The offset of " params=" plus its eight characters points at the first character of the
        // params JSON, which runs to the end of the message and is parsed as one object.
        events.add(JSON.parseObject(item.msg.substring(item.msg.indexOf(" params=") + 8)));
      }
    }
    return events;
  }

  private static boolean logged(String tag, String text) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.contains(text)) {
        return true;
      }
    }
    return false;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Up to 500 rounds of 20 ms, about 10 seconds, stopping as soon as the condition holds.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
    }
    // Checks the condition once more after the loop, so a timeout fails the test instead of
    // returning quietly.
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void infoReachesLogcatTheMpaasLogAndTheLogEndpoint() throws Exception {
    // The third argument is the ext JSON: statusCode must reach the event, while the unknown key x
    // must be dropped.
    assertEquals("resolve: true", call("info", "api_request", marker, "{\"statusCode\":200,\"x\":1}"));

    assertTrue(logged("Logger", marker));
    JSONObject event = mpaasEvents("api_request").get(0);
    assertEquals("200", event.getString("statusCode"));
    assertNull(event.getString("x"));
    // The endpoint receives the log asynchronously, so this waits for an entry whose msg equals
    // the marker rather than checking once.
    await(() -> gateway.logEndpoint().logs().stream().anyMatch(log -> marker.equals(log.getString("msg"))));
  }

  @Test
  public void debugWithoutExtGoesThroughTheLoggerManager() throws Exception {
    assertEquals("resolve: true", call("debug", "app_start", marker, ""));
    // With an empty ext the event falls under bizType default, and its params field holds a nested
    // JSON string that has to be parsed again to reach msg and level.
    JSONObject params = JSON.parseObject(mpaasEvents("default").get(0).getString("params"));
    assertEquals(marker, params.getString("msg"));
    assertEquals("debug", params.getString("level"));
  }

  @Test
  public void errorKeepsTheFieldsOfItsSeed() throws Exception {
    // The ext carries result, errorCode and operation; the event must keep errorCode and leave
    // operation out.
    call("error", "bt_connect", marker, "{\"result\":\"fail\",\"errorCode\":\"E42\",\"operation\":\"x\"}");
    JSONObject event = mpaasEvents("bt_connect").get(0);
    assertEquals("error", event.getString("log_level"));
    assertEquals("E42", event.getString("errorCode"));
    assertFalse(event.containsKey("operation"));
  }

  @Test
  public void trackSendsATrackEventAndSkipsABlankAction() throws Exception {
    assertEquals("resolve: true", call("track", "unlock", marker));
    assertEquals(marker, mpaasEvents("track_unlock").get(0).getString("actionName"));
    // A blank action name still resolves true, but must not emit an event.
    assertEquals("resolve: true", call("track", " ", marker));
    // Counts every MPLogger line containing the marker; exactly one shows the blank-action call
    // added nothing.
    assertEquals(1, ShadowLog.getLogsForTag("MPLogger").stream().filter(item -> item.msg.contains(marker)).count());
  }
}
