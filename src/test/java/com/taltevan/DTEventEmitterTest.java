package com.taltevan;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.facebook.react.JsBridge;
import com.mpaas.mss.adapter.api.MPSync;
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
    bridge.events.clear();
  }

  private String call(String method, String... args) throws Exception {
    return bridge.call("DTEventEmitter", method, Arrays.toString(args), 5000).toString();
  }

  private static boolean push(String data) {
    SyncMessage message = new SyncMessage();
    message.biz = "SYNC-DATA";
    message.id = "m1";
    message.msgData = data;
    return MPSync.deliver(message);
  }

  @Test
  public void pushesReachJsOnlyWhileObserving() throws Exception {
    call("addListener", "\"SYNC-DATA\"");
    assertEquals("resolve: true", call("startObserving"));
    assertTrue(push("{\"door\":\"open\"}"));
    assertEquals("resolve: true", call("bindUser", "\"u7\"", "\"s7\""));
    assertEquals("u7", LoggerFactory.getLogContext().getUserId());
    assertEquals("resolve: true", call("appToBackground"));
    assertEquals("resolve: true", call("appToForeground"));
    assertEquals("resolve: true", call("unbindUser"));

    assertEquals("resolve: true", call("stopObserving"));
    push("late");
    call("removeListeners", "1");
    assertEquals(Collections.singletonList("SYNC-DATA {\"door\":\"open\"}"), bridge.events);

    assertEquals("resolve: true", call("cleanup"));
    assertEquals("resolve: false", call("isConnected"));
    assertFalse(push("after cleanup"));
  }

  @Test
  public void callsBeforeStartObservingDoNothing() throws Exception {
    LoggerFactory.getLogContext().setUserId(null);
    assertEquals("resolve: true", call("bindUser", "\"u8\"", "\"s8\""));
    assertNotEquals("u8", LoggerFactory.getLogContext().getUserId());
    assertEquals("resolve: false", call("isConnected"));
    assertFalse(push("nobody listens"));
  }

  @Test
  public void emitEventSendsSyncDataToJs() {
    DTEventEmitterManager.INSTANCE.emitEvent("{\"ble\":1}");
    assertEquals(Collections.singletonList("SYNC-DATA {\"ble\":1}"), bridge.events);
  }
}
