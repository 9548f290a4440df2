/*
 * Robolectric tests that launch MainActivity and check what the framework's activity callbacks do
 * around it. With no privacy listener, the only MpaasLogger lines are app_start and app_end. With
 * a listener, each launch before agreement hands it a callback. Agreeing lowers the PermissionGate
 * latch, records agreement and sends a PrivacyAgreed broadcast to the app's own package. Refusing
 * sends nothing, and the activity is finishing once it stops. The listener is static state in
 * PrivacyUtil and is cleared after every test.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.utils.PrivacyResultCallback;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's activity watchers on the app's start (MP.init registers them): the privacy
 * gate and the app start/end events.
 */
@RunWith(RobolectricTestRunner.class)
public class PPLifeCycleTest {

  /**
   * Runs once for the class, before any activity is built.
   */
  @BeforeClass
  public static void startServers() throws Exception {
    LocalGateway.start();
  }
  /**
   * Every callback the listener received, in order; JUnit makes a new instance per test, so each
   * test starts with an empty list.
   */
  private final List<PrivacyResultCallback> asked = new ArrayList<>();

  @After
  public void noListener() {
    // A listener left set would make the next test, above all the no-listener one, still be asked
    // for agreement.
    PrivacyUtil.setPrivacyListener(null);
  }

  /**
   * Robolectric records every broadcast the application sent; this keeps only those with the
   * PrivacyAgreed action and returns an empty list if there are none.
   */
  private static List<Intent> agreedBroadcasts() {
    List<Intent> out = new ArrayList<>();
    for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if ("com.mpaas.android.tos.PrivacyAgreed".equals(intent.getAction())) {
        out.add(intent);
      }
    }
    return out;
  }

  @Test
  public void withoutAPrivacyListenerTheAppRunsAndItsStartAndEndAreLogged() {
    ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
    assertFalse(app.get().isFinishing());
    app.pause().stop();
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MpaasLogger")) {
      // Reduces each message to "seedID activity_name", e.g. "...seedID=app_start ...
      // activity_name=com.ralrira.smartmoto.MainActivity..." becomes "app_start
      // com.ralrira.smartmoto.MainActivity". A message without those fields stays whole and fails
      // the equality below.
      events.add(item.msg.replaceAll(".*seedID=(\\w+).*activity_name=([\\w.]+).*", "$1 $2"));
    }
    assertEquals(List.of("app_start com.ralrira.smartmoto.MainActivity", "app_end com.ralrira.smartmoto.MainActivity"), events);
  }

  @Test
  public void theLauncherShowsTheTermsAndAgreeingOpensTheGate() {
    PrivacyUtil.setPrivacyListener((activity, callback) -> asked.add(callback));
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(1, asked.size());
    // The count is read before agreeing so the drop can be measured.
    long gate = PermissionGate.getInstance().getPermissionGateCountDownLatch().getCount();

    asked.get(0).onResult(true);
    // A CountDownLatch never goes below zero, so 1 becomes 0 and an already open gate at 0 stays
    // 0.
    assertEquals(Math.max(0, gate - 1), PermissionGate.getInstance().getPermissionGateCountDownLatch().getCount());
    assertTrue(PrivacyUtil.isUserAgreed(activity));
    assertEquals(activity.getPackageName(), agreedBroadcasts().get(0).getPackage());

    // Agreed once: the next start asks no more.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals(1, asked.size());
  }

  @Test
  public void leavingWithoutAgreeingEndsTheApp() {
    PrivacyUtil.setPrivacyListener((activity, callback) -> asked.add(callback));
    ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
    asked.get(0).onResult(false);
    assertFalse(PrivacyUtil.isUserAgreed(app.get()));
    assertTrue(agreedBroadcasts().isEmpty());

    app.pause().stop();
    // Stopping without agreement leaves the activity finishing.
    assertTrue(app.get().isFinishing());
  }
}
