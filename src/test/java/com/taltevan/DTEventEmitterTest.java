/*
 * Drives the DTEventEmitter module through a JsBridge inside Robolectric. Networked tests put a
 * local SyncServer's address in the mpaas.sync.gateway system property. Each test begins with
 * cleanup and an empty event list, so an earlier test's state in the process-wide sync service
 * cannot carry over. The networked tests also clear the property and release the long-link service
 * in finally. Pushes are judged two ways: whether the server sees an ack, and which events reach
 * bridge.events.
 */
package com.taltevan;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;
import com.alipay.mobile.rome.syncservice.service.MPaaSLongLinkSyncServiceImpl;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.MainActivity;
import com.taltevan.common.DTEventEmitterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import syncserver.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** DTEventEmitter: sync pushes to JS over DTSyncService and MPSync, through the app's packages. */
@RunWith(RobolectricTestRunner.class)
public class DTEventEmitterTest {
  private JsBridge bridge;

  @Before
  public void start() throws Exception {
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(MainActivity.class).setup().get());
    // The sync service is process-wide: start each test uninitialised.
    call("cleanup");
    // Emptied after cleanup, so anything that cleanup itself emitted does not count against a
    // test's assertions.
    bridge.events.clear();
  }

  /**
   * Each argument must already be JSON text, so strings carry their own quotes; Arrays.toString
   * then forms a JSON array, e.g. "\"u7\"", "\"s7\"" becomes ["u7", "s7"]. The call waits up to
   * 5000 ms and returns the outcome as text such as resolve: true.
   */
  private String call(String method, String... args) throws Exception {
    return bridge.call("DTEventEmitter", method, Arrays.toString(args), 5000).toString();
  }

  @Test
  public void afterStopObservingPushesAreAckedButNoLongerReachJs() throws Exception {
    try (SyncServer server = SyncServer.start()) {
      // Set before any module call, so the connection that startObserving opens goes to the local
      // server.
      System.setProperty("mpaas.sync.gateway", server.address());
      call("addListener", "\"SYNC-DATA\"");
      assertEquals("resolve: true", call("startObserving"));
      assertEquals("resolve: true", call("bindUser", "\"u7\"", "\"s7\""));
      // bindUser also puts the user id into the logging context, which is how the test sees that
      // the bind took effect.
      assertEquals("u7", LoggerFactory.getLogContext().getUserId());
      assertEquals("resolve: true", call("unbindUser"));

      assertEquals("resolve: true", call("stopObserving"));
      assertEquals("resolve: true", call("appToForeground"));
      // An ack shows the link still receives and confirms pushes after stopObserving; the empty
      // event list below shows this one was not forwarded to JS.
      assertTrue(server.awaitAck(server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"late\"}"), 5000));
      // A count of 1 balances the single addListener above.
      call("removeListeners", "1");
      assertTrue(bridge.events.isEmpty());

      assertEquals("resolve: true", call("cleanup"));
      assertEquals("resolve: false", call("isConnected"));
    } finally {
      System.clearProperty("mpaas.sync.gateway");
      // Releasing the singleton keeps a live link from reaching the next test.
      MPaaSLongLinkSyncServiceImpl.getInstance().release(null);
    }
  }

  @Test
  public void aUsersPushesReachJsOnlyWhileThatUserIsBound() throws Exception {
    try (SyncServer server = SyncServer.start()) {
      System.setProperty("mpaas.sync.gateway", server.address());
      call("addListener", "\"SYNC-DATA\"");
      call("startObserving");
      bind("bindUser", "\"u9\"", "\"s9\"");
      assertTrue(server.awaitAck(server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"mine\",\"userId\":\"u9\"}"), 5000));
      // A push for another user gets no ack; 1 s is enough because none is expected.
      assertFalse(server.awaitAck(server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"theirs\",\"userId\":\"u10\"}"), 1000));
      bind("unbindUser");
      String waiting = server.push("{\"biz\":\"SYNC-DATA\",\"data\":\"waiting\",\"userId\":\"u9\"}");
      // While no user is bound, the server holds the u9 push unacknowledged.
      assertFalse(server.awaitAck(waiting, 1000));
      // The user binds again: the message that waited for them arrives.
      bind("bindUser", "\"u9\"", "\"s9\"");
      assertTrue(server.awaitAck(waiting, 5000));
      // The u10 push never reaches JS, and the held push arrives after the first one.
      assertEquals(Arrays.asList("SYNC-DATA mine", "SYNC-DATA waiting"), bridge.events);
    } finally {
      System.clearProperty("mpaas.sync.gateway");
      MPaaSLongLinkSyncServiceImpl.getInstance().release(null);
    }
  }

  /** Binds or unbinds, then waits for the gateway's answer to the INIT that tells it the user. */
  private void bind(String method, String... args) throws Exception {
    // Polls the INIT reply time every 50 ms, for at most 100 × 50 ms = 5 s. It does not fail if no
    // reply comes; the assertions that follow would.
    ConnManager link = LongLinkService.getInstance().getConnManager();
    // Taken before the call, so a reply that arrives while the call is still running counts.
    long sent = System.currentTimeMillis();
    assertEquals("resolve: true", call(method, args));
    for (int i = 0; i < 100 && link.getLastRecvInitReplyTime() < sent; i++) {
      Thread.sleep(50);
    }
  }

  @Test
  public void callsBeforeStartObservingDoNothing() throws Exception {
    // Cleared first, so the assertNotEquals below cannot depend on a user id an earlier test left.
    LoggerFactory.getLogContext().setUserId(null);
    assertEquals("resolve: true", call("bindUser", "\"u8\"", "\"s8\""));
    // bindUser resolves true, yet without startObserving it never sets the user.
    assertNotEquals("u8", LoggerFactory.getLogContext().getUserId());
    assertEquals("resolve: false", call("isConnected"));
  }

  @Test
  public void emitEventSendsSyncDataToJs() {
    // emitEvent reaches the bridge directly, with no sync service. Each event is recorded as the
    // event name, a space, then the payload.
    DTEventEmitterManager.INSTANCE.emitEvent("{\"ble\":1}");
    assertEquals(Collections.singletonList("SYNC-DATA {\"ble\":1}"), bridge.events);
  }
}
