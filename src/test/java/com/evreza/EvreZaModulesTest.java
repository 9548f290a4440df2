/*
 * Calls DTEvreZa commands that need no car adapter, and DTSecurityStore's securityDataProcess,
 * through JsBridge, checking the JSON each promise resolves with. The store tests cover inserting,
 * reading and deleting one key, the answers for a missing key or value and for an unknown cmd, and
 * the failure when StorageService is gone from the framework's service map.
 */
package com.evreza;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.ant.dt.storage.StorageService;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DTEvreZa's commands that need no adapter, and DTSecurityStore, through the app's packages. */
@RunWith(RobolectricTestRunner.class)
public class EvreZaModulesTest {
  private JsBridge bridge;

  @Before
  public void start() {
    // A new bridge is built for each test, with no login.
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(MainActivity.class).setup().get());
  }

  /**
   * Waits up to 5 s for the promise and parses the resolved string as a JSON object.
   */
  private JSONObject answer(String module, String method, String args) throws Exception {
    return JSON.parseObject(bridge.call(module, method, args, 5000).resolved);
  }

  private JSONObject evreZa(String param) throws Exception {
    // param is already JSON text, so it is quoted again and wrapped in an array, reaching
    // evreZaProcess as its one String argument. For example, {"cmd":200} becomes
    // ["{\"cmd\":200}"].
    return answer("DTEvreZa", "evreZaProcess", "[" + JSON.toJSONString(param) + "]");
  }

  @Test
  public void commandsWithoutTheAdapterResolveTheirAnswer() throws Exception {
    assertEquals(0, evreZa("{\"cmd\":200}").getIntValue("code"));
    JSONObject configs = evreZa("{\"cmd\":201}").getJSONObject("configs");
    assertEquals(true, configs.get("OFFLINE_SUPPORT"));
    assertEquals("net_first", configs.get("CAR_CONTROL_CHANNEL"));
    // CT_CONTROL(0), VM_LOCK(1), CO_OPEN(2) as protobuf fields 1 to 3.
    assertEquals("080010011802",
        evreZa("{\"cmd\":110,\"pb_ctrlType\":\"0\",\"pb_module\":\"1\",\"pb_ctrlOpt\":\"2\"}").getString("ctrlCmd"));
    // Commands 203 and 300 to 303 each answer -2000 when called here.
    for (int cmd : new int[] {203, 300, 301, 302, 303}) {
      assertEquals(-2000, evreZa("{\"cmd\":" + cmd + "}").getIntValue("code"));
    }
  }

  @Test
  public void aCommandWithoutCmdIsAnsweredAsUnknown() throws Exception {
    assertEquals(-1, evreZa("{\"did\":\"d1\"}").getIntValue("code"));
  }

  @Test
  public void securityStoreReportsAMissingKeyOrValueAsFailure() throws Exception {
    String store = "DTSecurityStore";
    String process = "securityDataProcess";
    // read and delete without a key, and insert with a key but no value, each answer
    // CLIENT_FAILED.
    assertEquals("CLIENT_FAILED", answer(store, process, "[{\"cmd\":\"read\"}]").getString("message"));
    assertEquals("CLIENT_FAILED", answer(store, process, "[{\"cmd\":\"insert\",\"key\":\"pin\"}]").getString("message"));
    assertEquals("CLIENT_FAILED", answer(store, process, "[{\"cmd\":\"delete\"}]").getString("message"));
  }

  @Test
  public void securityStoreInsertsReadsAndDeletesAKey() throws Exception {
    String store = "DTSecurityStore";
    String process = "securityDataProcess";
    assertEquals("CLIENT_SUCCESS", answer(store, process, "[{\"cmd\":\"insert\",\"key\":\"pin\",\"value\":\"1234\"}]").getString("message"));
    assertEquals("1234", answer(store, process, "[{\"cmd\":\"read\",\"key\":\"pin\"}]").getString("data"));
    // delete reports success as a boolean, and a read after it gives no data.
    assertTrue(answer(store, process, "[{\"cmd\":\"delete\",\"key\":\"pin\"}]").getBooleanValue("success"));
    assertNull(answer(store, process, "[{\"cmd\":\"read\",\"key\":\"pin\"}]").getString("data"));

    // An unknown cmd still answers CLIENT_SUCCESS, with no data.
    JSONObject unknown = answer(store, process, "[{\"cmd\":\"wipe\",\"key\":\"pin\"}]");
    assertEquals("CLIENT_SUCCESS", unknown.getString("message"));
    assertNull(unknown.getString("data"));
  }

  @Test
  public void securityStoreWithoutTheStorageServiceReportsFailure() throws Exception {
    MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    // The private services map is reached by reflection and StorageService's entry is removed, so
    // the store finds no storage service.
    Field registry = MicroApplicationContext.class.getDeclaredField("services");
    registry.setAccessible(true);
    ((Map<?, ?>) registry.get(services)).remove(StorageService.class.getName());

    JSONObject insert = answer("DTSecurityStore", "securityDataProcess", "[{\"cmd\":\"insert\",\"key\":\"k\",\"value\":\"v\"}]");
    assertEquals("CLIENT_FAILED", insert.getString("message"));
    // success is compared with the Boolean false, so a missing success field also fails the test.
    assertEquals(false, insert.get("success"));
  }
}
