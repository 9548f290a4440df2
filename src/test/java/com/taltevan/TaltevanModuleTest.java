/*
 * Calls the Taltevan module through a JsBridge that has no activity, against a LocalGateway
 * started once for the class, and checks the JSON each call resolves with. The request wrappers
 * are checked for the fields they add or override. Malformed input is checked for its local result
 * code. commonRequest is checked both against the gateway and with the account service removed
 * from the framework's service map.
 */
package com.taltevan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ant.dt.user.AccountService;
import com.ant.dt.user.UserManager;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.LocalGateway;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Taltevan through the bridge: request wrapping and the common request through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class TaltevanModuleTest {
  private JsBridge bridge;

  @BeforeClass
  public static void servers() throws Exception {
    LocalGateway.start();
  }

  @Before
  public void bridge() {
    UserManager.INSTANCE.logout(); // the user an earlier test left in this JVM's memory
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), null);
  }

  /**
   * Arguments are serialised with fastjson into a JSON array, so string arguments need no extra
   * quoting; the resolved text is parsed as one JSON object.
   */
  private JSONObject call(String method, Object... args) throws Exception {
    return JSON.parseObject(bridge.call("Taltevan", method, JSON.toJSONString(args), 5000).resolved);
  }

  @Test
  public void wrapRequestHeaderAddsTheAppAndWorkspace() throws Exception {
    // The caller's AppId "other" is replaced with the app's own id, while other headers such as
    // X-Trace pass through unchanged.
    JSONObject header = call("wrapRequestHeader", "{\"X-Trace\":\"t1\",\"AppId\":\"other\"}");
    assertEquals("t1", header.getString("X-Trace"));
    assertEquals("SMARTMOTO_APP", header.getString("AppId"));
    assertEquals("default", header.getString("workspaceId"));
  }

  @Test
  public void wrapRequestParamsAddsTheCommonFieldsAndTheSession() throws Exception {
    // An SMS login through the gateway creates the session whose id wrapRequestParams must copy
    // in.
    JSONObject user = LocalGateway.smsLogin(bridge);
    JSONObject params = call("wrapRequestParams", "{\"carId\":\"c1\"}");
    assertEquals("c1", params.getString("carId"));
    assertEquals("1.0.0", params.getString("appVersion"));
    assertEquals("SAIGE", params.getString("brandId"));
    assertEquals("android", params.getString("platformType"));
    assertEquals(user.getString("sessionId"), params.getString("sessionId"));
  }

  @Test
  public void malformedParamsGiveALocalError() throws Exception {
    // Text that is not JSON still resolves, with resultCode -5 instead of a rejection.
    assertEquals(-5, call("wrapRequestParams", "{not json").getIntValue("resultCode"));
  }

  @Test
  public void commonRequestUpdatesTheProfileThroughTheGateway() throws Exception {
    LocalGateway.smsLogin(bridge);
    JSONObject answer = call("commonRequest", "com.alipay.ekytsaas.usercenter.update",
        "{\"params\":{\"nickName\":\"Rider\",\"emergencyNo\":\"13900000000\"}}");
    assertTrue(answer.getBooleanValue("isSuccess"));
    JsBridge.Outcome profile = bridge.call("KytLoginModule", "updateUserInfo", "[]", 5000);
    // The profile's data field is itself JSON text, hence the second parse.
    JSONObject user = JSON.parseObject(JSON.parseObject(profile.resolved).getString("data"));
    assertEquals("Rider", user.getString("nickName"));
    assertEquals("13900000000", user.getString("emergencyNo"));
  }

  @Test
  public void commonRequestWithoutTheAccountServiceAnswersMinusOne() throws Exception {
    // The service map is a private field, so reflection is used to remove AccountService from it;
    // commonRequest then resolves with resultCode -1.
    Field services = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getClass()
        .getDeclaredField("services");
    services.setAccessible(true);
    ((Map<?, ?>) services.get(LauncherApplicationAgent.getInstance().getMicroApplicationContext()))
        .remove(AccountService.class.getName());
    assertEquals(-1, call("commonRequest", "com.alipay.ekytsaas.usercenter.getUserInfo", "{}")
        .getIntValue("resultCode"));
  }
}
