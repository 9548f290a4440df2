/*
 * Runs the sync long link against a SyncServer started once for the class. Before each test, a
 * fresh JsBridge calls DTEventEmitter.startObserving and waits until isConnected resolves true.
 * After each test, cleanup and release tear everything down. Tests push messages from the server
 * and wait for its acks, and they drive background, foreground and connectivity changes. js() and
 * await() tie this together by calling through the bridge and polling while idling the main
 * looper.
 */
package com.alipay.mobile.rome.syncservice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alipay.mobile.rome.longlinkservice.ILongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.IWalletSyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncservice.jni.SyncService;
import com.alipay.mobile.rome.syncservice.service.MPaaSLongLinkSyncServiceImpl;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import syncserver.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync long link as the app joins it: JavaScript's DTEventEmitter.startObserving starts the
 * sync service against a sync server started here, which pushes messages and takes the acks.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncLinkTest {
  /** One server for the class, as the app has one: its sync keys go on from test to test. */
  private static SyncServer server;
  /**
   * Rebuilt before each test. Its events list records what reached JavaScript, each entry as "biz
   * data".
   */
  private JsBridge bridge;

  @BeforeClass
  public static void startServer() throws Exception {
    server = SyncServer.start();
  }

  @AfterClass
  public static void stopServer() {
    server.close();
  }

  @Before
  public void startObserving() throws Exception {
    // Set before observing starts, so that the link is pointed at this server's address.
    System.setProperty("mpaas.sync.gateway", server.address());
    bridge = new JsBridge(RuntimeEnvironment.getApplication(),
        Robolectric.buildActivity(MainActivity.class).setup().get());
    assertEquals("resolve: true", js("startObserving"));
    // startObserving can resolve before the link is up, so isConnected is polled until it reports
    // true.
    await(() -> "resolve: true".equals(js("isConnected")));
  }

  @After
  public void stop() throws Exception {
    // Order matters: the JavaScript callback is dropped first and the service released next, so
    // the following test's startObserving starts fresh. The property is cleared last.
    js("cleanup");
    MPaaSLongLinkSyncServiceImpl.getInstance().release(null);
    System.clearProperty("mpaas.sync.gateway");
  }

  @Test
  public void aPushedMessageReachesJavaScriptOnceAndIsAcknowledged() throws Exception {
    String push = "{\"biz\":\"SYNC-DATA\",\"data\":\"{\\\"speed\\\":42}\",\"id\":\"" + UUID.randomUUID() + "\"}";
    // push returns the message id, and awaitAck waits up to 5000 ms for that id to be
    // acknowledged.
    assertTrue(server.awaitAck(server.push(push), 5000));
    assertEquals(List.of("SYNC-DATA {\"speed\":42}"), bridge.events);
    // The same message again: acknowledged by the SDK, not handed to the business a second time.
    assertTrue(server.awaitAck(server.push(push), 5000));
    assertEquals(1, bridge.events.size());
  }

  @Test
  public void theLinkStateFollowsTheConnectionAndComesBack() throws Exception {
    // Closes the server's side of every link, which the client must notice on its own.
    server.dropClients();
    await(() -> "resolve: false".equals(js("isConnected")));
    // A broken link connects again on its own.
    await(() -> "resolve: true".equals(js("isConnected")));
  }

  @Test
  public void inTheBackgroundTheLinkIsDownAndTheForegroundBringsWhatCameMeanwhile() throws Exception {
    js("appToBackground");
    assertEquals("resolve: false", js("isConnected"));
    String id = server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"later\"}");
    // Pushed while in the background, the message gets no ack within 500 ms because the link is
    // down.
    assertFalse(server.awaitAck(id, 500));
    js("appToForeground");
    assertTrue(server.awaitAck(id, 5000));
    assertEquals(List.of("SYNC-DATA later"), bridge.events);
  }

  @Test
  public void anAckGivenWhileTheLinkIsDownReachesTheServerOnceItIsBack() throws Exception {
    ILongLinkSyncService service = MPaaSLongLinkSyncServiceImpl.getInstance();
    List<SyncMessage> got = new CopyOnWriteArrayList<>();
    service.registerBizCallback("LATE-BIZ", new IWalletSyncCallback() {
      @Override public void onReceiveMessage(SyncMessage message) {
        got.add(message);
      }

      @Override public void onReceiveCommand(SyncCommand command) {
      }
    });
    // The server takes the 1001 that registering sent before the push, so it sends the message once.
    ConnManager link = LongLinkService.getInstance().getConnManager();
    // A reply time at or after this moment shows that a heartbeat round trip has completed since
    // registration.
    long beat = System.currentTimeMillis();
    link.sendHeartBeatPacket();
    await(() -> link.getLastRecvHeartBeatTime() >= beat);
    String id = server.push("{\"biz\":\"LATE-BIZ\",\"data\":\"l\"}");
    await(() -> !got.isEmpty());
    js("appToBackground");
    // The ack is given while the link is down, so it must be held until the foreground brings the
    // link back.
    service.reportMsgReceived(got.get(0));
    assertFalse(server.awaitAck(id, 300));
    js("appToForeground");
    assertTrue(server.awaitAck(id, 5000));
    // Reconnecting does not deliver the same message to the callback a second time.
    assertEquals(1, got.size());
  }

  @Test
  public void aBusinessWithoutACallbackGetsNothing() throws Exception {
    String other = server.push("{\"biz\":\"OTHER-BIZ\",\"data\":\"x\"}");
    assertTrue(server.awaitAck(server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"y\"}"), 5000));
    // OTHER-BIZ has no callback, so it is never acknowledged, while the SYNC-DATA ack shows the
    // link itself works.
    assertFalse(server.awaitAck(other, 300));
    // After cleanup SYNC-DATA has no callback either.
    js("cleanup");
    // Once cleanup has run, SYNC-DATA has no callback either, so "z" is neither acknowledged nor
    // added to events.
    assertFalse(server.awaitAck(server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"z\"}"), 500));
    assertEquals(List.of("SYNC-DATA y"), bridge.events);
  }

  @Test
  public void aDirectPacketIsAcknowledgedUnderTheAppItNames() throws Exception {
    // The ack for a direct packet is expected under the app the packet names, not the main app.
    assertTrue(server.awaitAck(server.push("{\"biz\":\"DIRECT-BIZ\",\"data\":\"d\",\"direct\":true,\"app\":\"other.app\"}"), 5000));
  }

  @Test
  public void goingOfflineTakesTheLinkDownAndComingBackReconnects() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Removing every network and the active info before the broadcast makes the device look fully
    // offline.
    shadowOf(connectivity).clearAllNetworks();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    await(() -> "resolve: false".equals(js("isConnected")));
    // An active, connected Wi-Fi network plus a second broadcast should bring the link back.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    await(() -> "resolve: true".equals(js("isConnected")));
  }

  @Test
  public void upstreamMessagesAndReportsReachTheServer() throws Exception {
    ILongLinkSyncService service = MPaaSLongLinkSyncServiceImpl.getInstance();
    List<String> results = new CopyOnWriteArrayList<>();
    // Records each send result as "msgId acked".
    service.registerSendCallback("UP-BIZ", (msgId, acked) -> results.add(msgId + " " + acked));
    SyncUpMessage message = new SyncUpMessage();
    message.biz = "UP-BIZ";
    message.msgData = "u1";
    String msgId = service.sendSyncMsgNeedCallback(message);
    assertTrue(service.sendSyncMsg("SYNC-DATA", "u2"));
    service.reportBizRequest("SYNC-DATA", "k1", "v1", 123L);
    // Waits for the callback to report the message acknowledged, and for the server to have
    // packets starting "2004 " that carry u2 and "4011 " that carry k1.
    await(() -> results.contains(msgId + " true") && received("2004 ", "u2") && received("4011 ", "k1"));
  }

  @Test
  public void unregisteringTheUpstreamBusinessKeepsItsDownstreamCallback() throws Exception {
    String app = LongLinkAppInfo.getInstance().getMainAppName();
    List<String> got = new CopyOnWriteArrayList<>();
    SyncService.registerDownstreamBusiness(app, "JNI-BIZ", new ISyncCallback() {
      @Override public void onReceiveMessage(SyncMessage message) {
        got.add(message.msgData);
        // Reporting receipt is what lets the SDK send the ack awaited below.
        SyncService.reportBusinessMessageReceived(message);
      }

      @Override public void onReceiveCommand(SyncCommand command) {
      }
    });
    SyncService.registerUpstreamBusiness(app, "JNI-BIZ", (msgId, acked) -> { });
    // Only the upstream side is removed, so the push below must still reach the downstream
    // callback and be acknowledged.
    SyncService.unregisterUpstreamBusiness(app, "JNI-BIZ");
    assertTrue(server.awaitAck(server.push("{\"biz\":\"JNI-BIZ\",\"data\":\"n\"}"), 5000));
    assertEquals(List.of("n"), got);
  }

  private static boolean received(String op, String text) {
    // The op includes its trailing space, so it matches only a whole leading code.
    return server.received().stream().anyMatch(p -> p.startsWith(op) && p.contains(text));
  }

  private String js(String method) {
    try {
      // Waits up to 5000 ms and returns the result's text, such as "resolve: true". Checked
      // exceptions are turned into assertion failures so that the lambdas given to await can call
      // it.
      return bridge.call("DTEventEmitter", method, "[]", 5000).toString();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Polls every 50 ms for up to 10 seconds, failing with "timed out". The main looper is idled on
   * each round so that work posted to it can run.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }
}
