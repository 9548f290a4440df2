package com.ralrira.smartmoto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.evreza.rpc.service.EvreZaApi;
import com.ant.dt.network.DefaultNetworkService;
import com.ant.dt.network.request.RealRequest;
import com.ant.dt.network.result.BaseResult;
import com.ant.dt.user.UserManager;
import com.facebook.react.JsBridge;

import java.io.File;
import java.util.concurrent.ThreadLocalRandom;

import car.Car;
import gateway.Gateway;

/**
 * Starts the product's servers (the gateway stand-in in stubs/gateway and its log endpoint) on
 * free 127.0.0.1 ports, once, for the start command and the tests; points the setting
 * mpaas.rpc.gateway at the gateway and the JDK's trust store at the endpoint's key store. Call it
 * before the app starts (@BeforeClass) and so before the first TLS use. It also makes a car
 * (stubs/car) that the gateway's key server knows.
 */
public final class LocalGateway {
  private static final String PASSWORD = "gateway";
  private static Gateway gateway;
  private static Car car;

  private LocalGateway() {
  }

  public static synchronized Gateway start() throws Exception {
    if (gateway == null) {
      String keyStore = new File(LocalGateway.class.getResource("/gateway/127.0.0.1.p12").toURI()).getPath();
      System.setProperty("javax.net.ssl.trustStore", keyStore);
      System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
      gateway = Gateway.start(keyStore, PASSWORD.toCharArray());
      car = new Car("DT-0001", "02:00:5E:00:53:01", 30.2741f, 120.1551f);
      gateway.digitalKeys().addCar(car);
    }
    System.setProperty("mpaas.rpc.gateway", gateway.url());
    return gateway;
  }

  /** A new phone number: 138 and eight random digits. */
  public static String newPhone() {
    return "138" + (10_000_000 + ThreadLocalRandom.current().nextInt(90_000_000));
  }

  /** Logs a new phone in through KytLoginModule's SMS login; gives the user the login answered. */
  public static JSONObject smsLogin(JsBridge bridge) throws Exception {
    String phone = newPhone();
    bridge.call("KytLoginModule", "sendSmsVCode", JSON.toJSONString(new String[] {phone}), 5000);
    JsBridge.Outcome login = bridge.call("KytLoginModule", "loginWithSmsVCode",
        JSON.toJSONString(new String[] {phone, gateway.smsInbox(phone)}), 5000);
    return JSON.parseObject(JSON.parseObject(login.resolved).getString("data"));
  }

  /** The car whose keys the gateway issues; it answers the digital key's commands. */
  public static Car car() {
    return car;
  }

  /**
   * The key data that the app's JavaScript fetches for cmd 101, through the app's EvreZaApi: the
   * logged-in user (UserManager's gateway session) is issued a key for the car unless it has one,
   * and gets its keys' data for the sync key of a cmd 100 answer (syncPub, syncSign).
   */
  public static JSONArray dkInfo(String syncPub, String syncSign) {
    EvreZaApi api = DefaultNetworkService.getInstance().createService(EvreZaApi.class);
    JSONObject request = new JSONObject();
    request.put("sessionId", UserManager.INSTANCE.getSessionId());
    request.put("did", car.did());
    BaseResult added = api.addEvreZa(RealRequest.build(request));
    request.put("syncPub", syncPub);
    request.put("syncSign", syncSign);
    BaseResult synced = Boolean.TRUE.equals(added.success) ? api.syncEvreZa(RealRequest.build(request)) : added;
    if (!Boolean.TRUE.equals(synced.success)) {
      throw new IllegalStateException("gateway: " + synced.code + " " + synced.message);
    }
    return JSON.parseObject(synced.data).getJSONArray("dkInfo");
  }
}
