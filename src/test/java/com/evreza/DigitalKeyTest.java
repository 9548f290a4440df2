/*
 * Runs DTEvreZa's evreZaProcess commands end to end against LocalGateway, started once for the
 * class, and a Car stub that answers the commands the app builds. Before each test the user logs
 * out, a fresh bridge is built and an SMS login is done at the gateway. Most tests first sync a
 * key with cmds 100 and 101. They then pass the commands the app builds to the car, pass the car's
 * answers back to the app, and assert the code of each JSON answer.
 */
package com.evreza;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.security.sm.CryptoStrategy;
import com.ant.dt.security.sm.CryptoStrategyFactory;
import com.ant.dt.user.UserManager;
import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.util.Base64;

import car.Car;
import ecc.P256;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DTEvreZa's digital-key commands for a user logged in at the gateway, with the key data that the
 * gateway's key server gives and the answers of the car (stubs/car).
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalKeyTest {
  private JsBridge bridge;
  private Car car;

  @BeforeClass
  public static void servers() throws Exception {
    LocalGateway.start();
  }

  @Before
  public void logIn() throws Exception {
    // Logging out first drops any user that an earlier test left in the UserManager singleton.
    UserManager.INSTANCE.logout();
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(MainActivity.class).setup().get());
    LocalGateway.smsLogin(bridge);
    car = LocalGateway.car();
  }

  /**
   * Wraps param as the one-element JSON array that evreZaProcess takes, waits up to 5 s for the
   * promise, and parses its resolved string.
   */
  private JSONObject evreZa(JSONObject param) throws Exception {
    return JSON.parseObject(bridge.call("DTEvreZa", "evreZaProcess", JSON.toJSONString(new Object[] {param}), 5000).resolved);
  }

  /**
   * Builds a param from cmd plus alternating field names and values. For example, cmd(104,
   * "optFunction", "1") gives {"cmd":104,"optFunction":"1"}. Names must be Strings or the cast
   * fails.
   */
  private static JSONObject cmd(int cmd, Object... fields) {
    JSONObject param = new JSONObject();
    param.put("cmd", cmd);
    for (int i = 0; i < fields.length; i += 2) {
      param.put((String) fields[i], fields[i + 1]);
    }
    return param;
  }

  /** The command for the key (did, keyId). */
  private static JSONObject cmd(JSONObject key, int cmd, Object... fields) {
    // did and keyId are put after the fields, so they replace any fields of the same name.
    JSONObject param = cmd(cmd, fields);
    param.put("did", key.getString("did"));
    param.put("keyId", key.getString("keyId"));
    return param;
  }

  /** Syncs the user's key for the car from the gateway (cmds 100, 101); the key as listed. */
  private JSONObject syncedKey() throws Exception {
    JSONObject local = evreZa(cmd(100));
    // The sync public key and signature from cmd 100 go to the gateway. Its dkInfo answer is
    // handed to cmd 101, and the first dkList entry is taken as the car's key.
    JSONObject synced = evreZa(cmd(101, "dkInfo", LocalGateway.dkInfo(local.getString("syncPub"), local.getString("syncSign"))));
    assertEquals(0, synced.getIntValue("code"));
    return synced.getJSONArray("dkList").getJSONObject(0);
  }

  @Test
  public void keysAreSyncedFromTheServerListedAndRemoved() throws Exception {
    JSONObject local = evreZa(cmd(100));
    assertEquals(0, local.getIntValue("code"));
    assertTrue(local.getJSONArray("keyIdList").isEmpty());
    JSONObject key = syncedKey();
    assertEquals(car.did(), key.getString("did"));
    assertEquals(car.devicePublicKey(), key.getString("devicePubKey"));
    assertEquals(key.getString("keyId"), evreZa(cmd(100)).getJSONArray("keyIdList").get(0));

    assertEquals(0, evreZa(cmd(105)).getIntValue("code"));
    assertTrue(evreZa(cmd(100)).getJSONArray("keyIdList").isEmpty());
  }

  @Test
  public void theCarTakesANewSessionKey() throws Exception {
    JSONObject key = syncedKey();
    assertEquals(1, evreZa(cmd(key, 102)).getIntValue("code")); // the server's session is still valid

    // force makes the app start a handshake anyway. Its sessionCmd goes to the car, the car's
    // answer comes back through cmd 103 with the same traceId, and the session ids must match.
    JSONObject handshake = evreZa(cmd(key, 102, "force", "true"));
    JSONObject answer = evreZa(cmd(key, 103, "traceId", handshake.getString("traceId"),
        "sessionResp", car.answer(handshake.getString("sessionCmd"))));
    assertEquals(0, answer.getIntValue("code"));
    assertEquals(handshake.getString("sessionId"), answer.getString("sessionId"));
  }

  @Test
  public void aJsonControlCommandUnlocksTheCar() throws Exception {
    JSONObject key = syncedKey();
    // function 1 is the lock (VM_LOCK), operation 2 opens it (CO_OPEN).
    JSONObject control = evreZa(cmd(key, 104, "optFunction", "1", "optType", "2"));
    // The control command from cmd 104 is run by the car, and cmd 106 parses the car's answer into
    // a ctrlResp that holds the lock state.
    JSONObject answer = evreZa(cmd(key, 106, "ctrlResp", car.answer(control.getString("ctrlCmd"))));
    assertEquals(0, answer.getIntValue("code"));
    assertEquals("UNLOCKED", answer.getJSONObject("ctrlResp").getString("lock"));
  }

  @Test
  public void aControlAnswerWithoutItsVersionIsAFailure() throws Exception {
    JSONObject key = syncedKey();
    // The answer has a result and a type but no version field, and cmd 106 answers -1001.
    assertEquals(-1001, evreZa(cmd(key, 106, "ctrlResp", "{\"result\":0,\"type\":\"ctrl\"}")).getIntValue("code"));
  }

  @Test
  public void protobufControlCommandsOpenTheTrunkAndLockTheCar() throws Exception {
    JSONObject key = syncedKey();
    // cmd 107 builds a protobuf control from ctrlType, module and option, and cmd 108 reads the
    // car's hex answer.
    JSONObject open = evreZa(cmd(key, 107, "pb_ctrlType", "0", "pb_module", "2", "pb_ctrlOpt", "2"));
    JSONObject opened = evreZa(cmd(key, 108, "pb_ctrlResp", car.answer(open.getString("ctrlCmd"))));
    assertEquals(0, opened.getIntValue("code"));
    // DoorStatesPB: field 8, trunk, is OPENED (1).
    assertTrue(opened.getString("ctrlResp").endsWith("4001"));

    // The content that cmd 110 builds for VM_LOCK, CO_CLOSE.
    JSONObject lock = evreZa(cmd(key, 109, "pb_ctrlType", "0", "pb_payload", "080010011803"));
    JSONObject locked = evreZa(cmd(key, 108, "pb_ctrlResp", car.answer(lock.getString("ctrlCmd"))));
    assertEquals("08014001", locked.getString("ctrlResp")); // lock LOCKED (1), trunk OPENED (1)

    // No sun roof (module 3): the car answers CR_FAILURE.
    JSONObject roof = evreZa(cmd(key, 107, "pb_ctrlType", "0", "pb_module", "3", "pb_ctrlOpt", "2"));
    JSONObject refused = evreZa(cmd(key, 108, "pb_ctrlResp", car.answer(roof.getString("ctrlCmd"))));
    // The car's result of 1 is copied into the failed answer.
    assertEquals(-1001, refused.getIntValue("code"));
    assertEquals(1, refused.getIntValue("result"));
  }

  @Test
  public void finderLocationIsEncryptedToTheFindersKey() throws Exception {
    KeyPair finder = P256.newKeyPair();
    // The location JSON is encrypted to the finder's P-256 key. With enc_alg BASE64_OVER_SM2PKE,
    // the SM strategy seals it instead and the answer carries Base64.
    JSONObject answer = evreZa(cmd(401, "pubKey", P256.text(finder.getPublic()), "location", JSON.parseObject("{\"lat\":30.27}")));
    assertEquals("{\"lat\":30.27}", P256.decrypt(finder.getPrivate(), answer.getString("encLocation")));

    CryptoStrategy sm = CryptoStrategyFactory.getStrategy(CryptoStrategyFactory.CryptoAlgorithm.SM);
    com.ant.dt.security.crypto.KeyPair smFinder = sm.generateKeyPair();
    JSONObject sm2 = evreZa(cmd(401, "pubKey", smFinder.getPubKey(), "location", "30.27,120.15", "enc_alg", "BASE64_OVER_SM2PKE"));
    assertEquals("BASE64_OVER_SM2PKE", sm2.getString("enc_alg"));
    assertEquals("30.27,120.15", new String(sm.asymmetricDecrypt(smFinder.getPriKey(), Base64.getDecoder().decode(sm2.getString("encLocation")))));
  }

  @Test
  public void anUnknownKeyOrNoUserIsRefused() throws Exception {
    syncedKey();
    // The did is right but the key id is not, giving -1009. After logout, both listing and control
    // give -1003.
    assertEquals(-1009, evreZa(cmd(102, "did", car.did(), "keyId", "unknown", "force", "true")).getIntValue("code"));
    UserManager.INSTANCE.logout();
    assertEquals(-1003, evreZa(cmd(100)).getIntValue("code"));
    assertEquals(-1003, evreZa(cmd(104, "did", car.did(), "keyId", "unknown", "optFunction", "1", "optType", "2")).getIntValue("code"));
  }

  @Test
  public void aSessionTheCarRefusesIsDroppedAndBadAnswersAreRejected() throws Exception {
    JSONObject key = syncedKey();
    // The forced handshake makes a new session that the car never learns, so the car refuses the
    // next control with Car.NO_SESSION.
    evreZa(cmd(key, 102, "force", "true")); // the car never gets this handshake
    JSONObject control = evreZa(cmd(key, 104, "optFunction", "1", "optType", "3"));
    JSONObject refused = evreZa(cmd(key, 106, "ctrlResp", car.answer(control.getString("ctrlCmd"))));
    assertEquals(-1041, refused.getIntValue("code"));
    assertEquals(Car.NO_SESSION, refused.getIntValue("result"));
    // After that refusal, building another control fails with -1041 as well.
    assertEquals(-1041, evreZa(cmd(key, 104, "optFunction", "1", "optType", "3")).getIntValue("code"));

    assertEquals(-1041, evreZa(cmd(key, 103, "sessionResp", "not json")).getIntValue("code"));
    // A protobuf answer the app cannot parse gives -1020, while an unparsable session answer gives
    // -1041.
    assertEquals(-1020, evreZa(cmd(key, 108, "pb_ctrlResp", "EB00")).getIntValue("code"));
  }
}
