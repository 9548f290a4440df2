/*
 * Checks in Robolectric how the app starts: the application registers its services and
 * environment, and the launcher activity shows a splash and then the React Native root. services()
 * looks up registered services in the launcher's micro-application context, and texts() flattens a
 * view tree into its visible strings. The other tests exercise the storage, user, account and
 * logger services through that context.
 */
package com.ralrira.smartmoto;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.ant.dt.base.EnvManager;
import com.ant.dt.base.ResultBean;
import com.ant.dt.logger.Logger;
import com.ant.dt.storage.StorageService;
import com.ant.dt.storage.StorageServiceImpl;
import com.ant.dt.user.AccountService;
import com.ant.dt.user.UserInfo;
import com.ant.dt.user.UserManager;
import com.facebook.react.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MainApplication, then the launcher MainActivity, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private static MicroApplicationContext services() {
    return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
  }

  /**
   * Walks the tree depth first and returns the texts in drawing order. Visibility is checked only
   * on each TextView itself, so a visible TextView inside a hidden group is still listed.
   */
  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }

  @Test
  public void startRegistersServicesAndShowsTheMainScreenAfterTheSplash() {
    // These run before any activity is built, so the application's own start must already have set
    // the environment and registered both services.
    assertEquals("SMARTMOTO_APP", EnvManager.INSTANCE.getAppId());
    assertEquals("SAIGE", EnvManager.INSTANCE.getBrandId());
    assertTrue(services().findServiceByInterface(StorageService.class.getName()) instanceof StorageServiceImpl);
    assertNotNull(services().findServiceByInterface(AccountService.class.getName()));

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    View decor = activity.getWindow().getDecorView();
    // Taken right after setup, while the splash still shows its title.
    assertTrue(texts(decor).contains("SmartMoto"));
    assertEquals(activity.getColor(R.color.app_nav_color), activity.getWindow().getNavigationBarColor());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenKt.SPLASH_DURATION_MS));
    // Once the splash duration has passed, the splash texts are gone and the React Native root's
    // label is the only visible text.
    assertEquals(Collections.singletonList("React Native root: saige"), texts(decor));
  }

  @Test
  public void theAppsPackagesGiveReactNativeEveryModule() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), activity);
    assertTrue(bridge.modules().keySet().containsAll(java.util.Arrays.asList("KytLoginModule",
        "DTEvreZa", "DTSecurityStore", "Jallevik", "AlterelModule", "Taltevan", "DTEventEmitter",
        "Teldatec")));
    // The call passes an empty argument array and waits at most 5000 ms; the outcome's string form
    // gives how it settled and the value.
    assertEquals("resolve: 1.0.0", bridge.call("Taltevan", "getAppVersion", "[]", 5000).toString());
  }

  @Test
  public void storedUserSurvivesARestartAndLogoutDeletesIt() {
    StorageService storage = services().findServiceByInterface(StorageService.class.getName());
    UserManager.INSTANCE.saveUserInfo(new UserInfo().setUid("u1").setSessionId("s1"));

    // A fresh StorageServiceImpl stands in for a restart, so the ids can only come from what
    // saveUserInfo stored, not from memory.
    UserManager.INSTANCE.init(new StorageServiceImpl());
    assertEquals("u1", UserManager.INSTANCE.getUserId());
    assertEquals("s1", UserManager.INSTANCE.getSessionId());
    // The registered storage sees the same record, which means both instances share one backing
    // store that holds the user as JSON.
    assertTrue(storage.query("user_info").contains("\"uid\":\"u1\""));

    UserManager.INSTANCE.logout();
    assertNull(storage.query("user_info"));
    assertFalse(UserManager.INSTANCE.isLoggedIn());
  }

  @Test
  public void storageUpdatesAndAnEmptyValueRemovesTheKey() {
    StorageService storage = services().findServiceByInterface(StorageService.class.getName());
    assertTrue(storage.insert("k", "v1"));
    assertTrue(storage.update("k", "v2"));
    assertEquals("v2", storage.query("k"));
    // Inserting an empty string for an existing key deletes the key, so the query then returns
    // null and not "".
    storage.insert("k", "");
    assertNull(storage.query("k"));
  }

  @Test
  public void accountCallsWithoutALoginAnswerAtOnce() {
    AccountService account = services().findServiceByInterface(AccountService.class.getName());
    account.addUserInfo(null);
    AtomicReference<ResultBean> answer = new AtomicReference<>();
    // The answer is read right after this call, so without a login the callback must run before
    // getUserInfo returns.
    account.getUserInfo(answer::set);
    assertEquals("CLIENT_ERROR", answer.get().getCode());
    assertFalse(answer.get().isSuccess());
  }

  @Test
  public void loggerEventsReachTheMpaasLogOnceMpaasIsReady() {
    // Clearing first keeps log lines from earlier tests from satisfying the check.
    ShadowLog.clear();
    Logger.event("tsEvent", "userbehavior", Collections.singletonMap("seed", "x"));
    boolean logged = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MPLogger")) {
      // Any one MPLogger line with both the event id and the JSON-encoded parameter is enough.
      logged |= item.msg.contains("logId=tsEvent") && item.msg.contains("\"seed\":\"x\"");
    }
    assertTrue(logged);
  }
}
