/*
 * Drives KytLoginModule through JsBridge.call against the gateway that LocalGateway starts. Each
 * call sends its arguments as a fastjson array and checks either the resolved JSON or the reject
 * code, along with the state of the UserManager.INSTANCE singleton. Before every test the stored
 * user is logged out, a new bridge is built on a fresh MainActivity, and AliYunKeyAlias is set in
 * the static store's values. Tests that point the mpaas.rpc.gateway property at a silent or closed
 * port call LocalGateway.start() again in a finally block. SMS tests read the sent code from the
 * gateway's inbox.
 */
package com.ralrira.login;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.blueshield.IStaticStoreModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.ant.dt.user.UserInfo;
import com.ant.dt.user.UserManager;
import com.facebook.react.JsBridge;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import gateway.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** KytLoginModule through the bridge: one-click login, SMS login and the session, against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class KytLoginModuleTest {
  private static final String LOGIN = "KytLoginModule";
  /**
   * Shared by all tests; smsInbox on it gives the code the gateway sent to a phone.
   */
  private static Gateway gateway;
  private Application app;
  private JsBridge bridge;

  @BeforeClass
  public static void servers() throws Exception {
    gateway = LocalGateway.start();
  }

  @Before
  public void bridge() throws Exception {
    app = RuntimeEnvironment.getApplication();
    UserManager.INSTANCE.logout(); // the user an earlier test left in this JVM's memory
    // loginInit needs an activity: a bridge built with null is refused with 20000.
    bridge = new JsBridge(app, Robolectric.buildActivity(MainActivity.class).setup().get());
    // Each test starts with the key set, whatever an earlier test did to it.
    blueShieldKey("test-only-secret");
  }

  /**
   * The shipped asset blueshield_static.properties has no AliYunKeyAlias (we have no secret): the
   * test writes that line, or takes it out, in the values the Blue Shield store read from it.
   */
  private void blueShieldKey(String value) throws Exception {
    IStaticStoreModule store = TrustedTerminalManager.getInstance(app, "kyt_android_bs")
        .getModule(IStaticStoreModule.class);
    // A lookup is made before the private values field is read. The test then changes that
    // Properties object in place, so later lookups see the change.
    store.getCustomData("AliYunKeyAlias", "kyt_android_bs");
    Field values = store.getClass().getDeclaredField("values");
    values.setAccessible(true);
    Properties asset = (Properties) values.get(store);
    // Null removes the line, which makes loginInit fail with 20001; any other value sets it.
    if (value == null) {
      asset.remove("AliYunKeyAlias");
    } else {
      asset.setProperty("AliYunKeyAlias", value);
    }
  }

  private JsBridge.Outcome call(String method, Object... args) throws Exception {
    // Arguments become a JSON array: call("sendSmsVCode", phone) sends ["<phone>"]. A String[]
    // cast to Object is one element, so new String[0] sends [[]].
    return bridge.call(LOGIN, method, JSON.toJSONString(args), 5000);
  }

  private static JSONObject answer(JsBridge.Outcome outcome) {
    // Fails with the whole outcome's text when the call was rejected or got no answer.
    assertNotNull(outcome.toString(), outcome.resolved);
    return JSON.parseObject(outcome.resolved);
  }

  /** The numeric code inside a "FAILED" rejection's data. */
  private static int failedCode(JsBridge.Outcome outcome) {
    assertEquals("FAILED", outcome.rejectCode);
    // The message is JSON whose "data" field is itself a JSON string, so it is parsed twice:
    // {"data":"{\"code\":20002}"} gives 20002.
    return JSON.parseObject(JSON.parseObject(outcome.rejectMessage).getString("data")).getIntValue("code");
  }

  @Test
  public void loginInitLogsInWithTheCarrierToken() throws Exception {
    JSONObject answer = answer(call("loginInit", (Object) new String[] {"ONE_CLICK"}));
    assertTrue(answer.getBooleanValue("isSuccess"));
    JSONObject user = JSON.parseObject(answer.getString("data"));
    assertNotNull(user.getString("uid"));
    assertEquals(user.getString("sessionId"), UserManager.INSTANCE.getSessionId());
  }

  @Test
  public void startLoginPageLogsInAgainWithANewToken() throws Exception {
    JSONObject first = JSON.parseObject(answer(call("loginInit", (Object) new String[0])).getString("data"));
    JSONObject again = answer(call("startLoginPage"));
    assertTrue(again.getBooleanValue("isSuccess"));
    // Each successful login issues a new session id.
    assertNotEquals(first.getString("sessionId"), JSON.parseObject(again.getString("data")).getString("sessionId"));
  }

  @Test
  public void whileTheServerWaitsInitIsRefusedSwitchLoginRejectsAndQuitFreesThePage() throws Exception {
    // The socket is bound and listening but nothing accepts on it, so a request sent there gets no
    // answer and stays pending.
    try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:" + silent.getLocalPort() + "/mgw.htm");
      // A wait of 0 returns at once; this first loginInit stays pending and its outcome is checked
      // later.
      JsBridge.Outcome first = bridge.call(LOGIN, "loginInit", "[[]]", 0);
      // A second loginInit while the first is pending is refused with 20002.
      assertEquals(20002, failedCode(call("loginInit", (Object) new String[0])));

      // The auth helper's control click with "700001" rejects the pending first call with that
      // same code.
      PhoneNumberAuthHelper.getInstance(app, null).clickControl("700001", app, "switch login");
      assertEquals("700001", first.rejectCode);

      // After quitLoginPage and with the gateway back, a new loginInit succeeds.
      call("quitLoginPage");
      LocalGateway.start();
      assertTrue(answer(call("loginInit", (Object) new String[0])).getBooleanValue("isSuccess"));
    } finally {
      LocalGateway.start();
    }
  }

  @Test
  public void loginInitNeedsAnActivityAndTheSecret() throws Exception {
    JsBridge noActivity = new JsBridge(app, null);
    assertEquals(20000, failedCode(noActivity.call(LOGIN, "loginInit", "[[]]", 5000)));
    blueShieldKey(null);
    // With the activity present but the key removed, the code is 20001.
    assertEquals(20001, failedCode(call("loginInit", (Object) new String[0])));
  }

  @Test
  public void sendSmsVCodeSendsACodeToThePhone() throws Exception {
    String phone = LocalGateway.newPhone();
    assertTrue(answer(call("sendSmsVCode", phone)).getBooleanValue("isSuccess"));
    // The gateway's inbox holds the sent code, six digits.
    assertTrue(gateway.smsInbox(phone).matches("\\d{6}"));
  }

  @Test
  public void sendSmsVCodeWithoutAPhoneIsRejected() throws Exception {
    // A null phone is rejected with "-1".
    assertEquals("-1", call("sendSmsVCode", (Object) null).rejectCode);
  }

  @Test
  public void loginWithSmsVCodeLogsThePhoneIn() throws Exception {
    String phone = LocalGateway.newPhone();
    call("sendSmsVCode", phone);
    JSONObject answer = answer(call("loginWithSmsVCode", phone, gateway.smsInbox(phone)));
    JSONObject user = JSON.parseObject(answer.getString("data"));
    assertEquals(phone, user.getString("mobileNo"));
    assertEquals(user.getString("sessionId"), UserManager.INSTANCE.getSessionId());
  }

  @Test
  public void aWrongSmsCodeOrAnEmptyOneIsRejected() throws Exception {
    String phone = LocalGateway.newPhone();
    call("sendSmsVCode", phone);
    // Picks a six-digit code that is sure to differ from the one actually sent.
    String wrong = gateway.smsInbox(phone).equals("000000") ? "111111" : "000000";
    assertEquals("SMS_CODE_ERROR", call("loginWithSmsVCode", phone, wrong).rejectCode);
    // An empty code is rejected with "-1", and neither attempt leaves a user logged in.
    assertEquals("-1", call("loginWithSmsVCode", phone, "").rejectCode);
    assertFalse(UserManager.INSTANCE.isLoggedIn());
  }

  @Test
  public void aFailingGatewayRejectsTheSmsRequest() throws Exception {
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // The socket is closed when the try ends, so nothing listens on this port and the request
      // fails, giving SERVER_ERROR.
      closedPort = socket.getLocalPort();
    }
    try {
      System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:" + closedPort + "/mgw.htm");
      assertEquals("SERVER_ERROR", call("sendSmsVCode", LocalGateway.newPhone()).rejectCode);
    } finally {
      LocalGateway.start();
    }
  }

  @Test
  public void getLocalUserInfoAnswersTheStoredLogin() throws Exception {
    // Before any login the answer carries this message instead of user data.
    assertEquals("ErrWith本地没有登录信息", answer(call("getLocalUserInfo")).getString("message"));
    JSONObject user = LocalGateway.smsLogin(bridge);
    JSONObject local = JSON.parseObject(answer(call("getLocalUserInfo")).getString("data"));
    assertEquals(user.getString("uid"), local.getString("uid"));
  }

  @Test
  public void getLocalUserInfoWithoutALoginIsNoSuccess() throws Exception {
    // Reads the "success" key, as cleanLocalInfo and logout do, while the login calls answer with
    // "isSuccess".
    assertFalse(answer(call("getLocalUserInfo")).getBooleanValue("success"));
  }

  @Test
  public void cleanLocalInfoForgetsTheLogin() throws Exception {
    LocalGateway.smsLogin(bridge);
    assertTrue(answer(call("cleanLocalInfo")).getBooleanValue("success"));
    assertFalse(UserManager.INSTANCE.isLoggedIn());
  }

  @Test
  public void refreshTokenKeepsTheSessionAlive() throws Exception {
    LocalGateway.smsLogin(bridge);
    assertTrue(answer(call("refreshToken")).getBooleanValue("isSuccess"));
    assertTrue(UserManager.INSTANCE.isLoggedIn());
  }

  @Test
  public void updateUserInfoReadsTheProfileWithoutTheSession() throws Exception {
    JSONObject user = LocalGateway.smsLogin(bridge);
    JSONObject profile = JSON.parseObject(answer(call("updateUserInfo")).getString("data"));
    assertEquals(user.getString("mobileNo"), profile.getString("mobileNo"));
    // The profile returned by updateUserInfo carries no sessionId.
    assertNull(profile.getString("sessionId"));
  }

  @Test
  public void logoutEndsTheSessionOnTheServer() throws Exception {
    LocalGateway.smsLogin(bridge);
    UserInfo before = UserManager.INSTANCE.getUserInfo();
    assertTrue(answer(call("logout")).getBooleanValue("success"));
    assertFalse(UserManager.INSTANCE.isLoggedIn());

    // Putting the old user back locally makes refreshToken send the ended session; the server
    // refuses it and the module leaves no one logged in.
    UserManager.INSTANCE.saveUserInfo(before);
    assertFalse(answer(call("refreshToken")).getBooleanValue("isSuccess"));
    assertFalse(UserManager.INSTANCE.isLoggedIn());
  }
}
