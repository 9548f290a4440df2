package com.ralrira.smartmoto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.JsBridge;

import java.io.File;
import java.util.concurrent.ThreadLocalRandom;

import gateway.Gateway;

/**
 * Starts the product's servers (the gateway stand-in in stubs/gateway and its log endpoint) on
 * free 127.0.0.1 ports, once, for the start command and the tests; points the setting
 * mpaas.rpc.gateway at the gateway and the JDK's trust store at the endpoint's key store. Call it
 * before the app starts (@BeforeClass) and so before the first TLS use.
 */
public final class LocalGateway {
  private static final String PASSWORD = "gateway";
  private static Gateway gateway;

  private LocalGateway() {
  }

  public static synchronized Gateway start() throws Exception {
    if (gateway == null) {
      String keyStore = new File(LocalGateway.class.getResource("/gateway/127.0.0.1.p12").toURI()).getPath();
      System.setProperty("javax.net.ssl.trustStore", keyStore);
      System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
      gateway = Gateway.start(keyStore, PASSWORD.toCharArray());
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
}
