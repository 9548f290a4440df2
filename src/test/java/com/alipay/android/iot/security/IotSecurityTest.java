/*
 * Exercises the IoT security SDK through its singleton under Robolectric: the key-value storage,
 * the crypto facade, calls into a TA and the certificate helpers. Storage records are written
 * under an HMAC of their category and key into a shared-preferences file, and a JSON system
 * property switches the TEE and REE stores on and off. Tests set the build brand through
 * ShadowBuild before invoking a TA, and the answer depends on it: one brand yields a framed reply,
 * another binds a service and yields null. CommonResponse parses a TA's framed reply, and the
 * frame helper builds headers to probe its size checks.
 */
package com.alipay.android.iot.security;

import com.alipay.android.iot.security.api.CryptoInterface;
import com.alipay.android.iot.security.api.IotSecurity;
import com.alipay.android.iot.security.api.StorageInterface;
import com.alipay.android.iot.security.api.crypto.AES_SPEC;
import com.alipay.android.iot.security.api.crypto.EC_CURVE;
import com.alipay.android.iot.security.api.crypto.KeyPair;
import com.alipay.android.iot.security.api.crypto.MD;
import com.alipay.android.iot.security.api.crypto.PKI_ALGORITHM;
import com.alipay.android.iot.security.api.crypto.SKA_SPEC;
import com.alipay.android.iot.security.framework.storage.SecurityStorage;
import com.alipay.android.iot.security.kernel.CommonResponse;
import com.alipay.android.iot.security.kernel.ca.CAAL;
import com.alipay.android.iot.security.kernel.crypto.CryptoManager;
import com.alipay.android.iot.security.kernel.crypto.NameEntryParam;
import com.alipay.android.iot.security.kernel.crypto.X509_NAME_ENTRY;

import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IoT security SDK's jobs, through IotSecurity.getInstance() in the started app. */
@RunWith(RobolectricTestRunner.class)
public class IotSecurityTest {
  /**
   * A 14-byte UTF-8 plaintext shared by the crypto and TA tests; the GCM length check below counts
   * on it.
   */
  private static final byte[] MESSAGE = "open the trunk".getBytes(StandardCharsets.UTF_8);
  /**
   * Path of the TA that both invokeTA tests call, whichever brand is set.
   */
  private static final String STORAGE_TA = "/vendor/bin/03e90e3d-bc5c-4a96-adb5-5166ca0176c6.sec";

  @Test
  public void storageKeepsRecordsPerCategoryInTheRee() {
    // The TEE is reported unavailable here, yet every save below still succeeds.
    StorageInterface storage = IotSecurity.getInstance().storage();
    assertFalse(storage.isTeeAvailable());
    // Records are keyed by category and key together: "vin" under car and under owner hold
    // separate values.
    assertTrue(storage.save("car", "vin", "LSV000001"));
    assertTrue(storage.save("car", "pin", "4711"));
    assertTrue(storage.save("owner", "vin", "someone else's"));
    assertEquals("LSV000001", storage.get("car", "vin"));
    assertEquals("someone else's", storage.get("owner", "vin"));
    // remove reports success, and the record then reads as null, the same as a key that was never
    // saved.
    assertTrue(storage.remove("car", "pin"));
    assertNull(storage.get("car", "pin"));
    assertNull(storage.get("car", "never saved"));
    // With no TEE, getTaVersion returns null.
    assertNull(storage.getTaVersion());
  }

  @Test
  public void cryptoMakesKeysEncryptsSignsAgreesAndDerives() {
    CryptoInterface crypto = IotSecurity.getInstance().crypto();
    // Each key pair is checked by round trips: what the public key encrypts the private key must
    // decrypt, and what the private key signs the public key must verify.
    KeyPair rsa = crypto.generateRSA(2048);
    assertArrayEquals(MESSAGE, crypto.decrypt(PKI_ALGORITHM.RSA, rsa.privateKey, crypto.encrypt(PKI_ALGORITHM.RSA, rsa.publicKey, MESSAGE)));
    byte[] rsaSignature = crypto.sign(PKI_ALGORITHM.RSA, MD.SHA256, rsa.privateKey, MESSAGE);
    assertTrue(crypto.verify(PKI_ALGORITHM.RSA, MD.SHA256, rsa.publicKey, MESSAGE, rsaSignature));

    KeyPair ec = crypto.generateKeyEC(EC_CURVE.secp384r1);
    assertArrayEquals(MESSAGE, crypto.decrypt(PKI_ALGORITHM.EC, ec.privateKey, crypto.encrypt(PKI_ALGORITHM.EC, ec.publicKey, MESSAGE)));
    byte[] ecSignature = crypto.sign(MD.SHA1, ec.privateKey, MESSAGE);
    assertTrue(crypto.verify(MD.SHA1, ec.publicKey, MESSAGE, ecSignature));
    // Flipping the lowest bit of one signature byte must make verification fail, which shows that
    // verify does not accept just any signature.
    ecSignature[8] ^= 1;
    assertFalse(crypto.verify(MD.SHA1, ec.publicKey, MESSAGE, ecSignature));

    KeyPair sm2 = crypto.generateKeySM2();
    byte[] userId = "driver@example".getBytes(StandardCharsets.UTF_8);
    // The SM2 signature is bound to the user id, so the same signature fails when checked with a
    // different id.
    byte[] sm2Signature = crypto.signSM2(sm2.privateKey, MESSAGE, userId);
    assertTrue(crypto.verifySM2(sm2.publicKey, MESSAGE, sm2Signature, userId));
    assertFalse(crypto.verifySM2(sm2.publicKey, MESSAGE, sm2Signature, "someone".getBytes()));
    assertArrayEquals(MESSAGE, crypto.decrypt(PKI_ALGORITHM.SM2, sm2.privateKey, crypto.encrypt(PKI_ALGORITHM.SM2, sm2.publicKey, MESSAGE)));
    // Mode 0 turns the SM2 public key into 65 bytes, the size of an uncompressed point on a
    // 256-bit curve (1 + 32 + 32). Mode 1 turns that point back into bytes whose string form
    // verifySM2 accepts, so the round trip keeps the key usable.
    byte[] point = crypto.sm2PubkeyTransfer(0, sm2.publicKey.getBytes());
    assertEquals(65, point.length);
    assertTrue(crypto.verifySM2(new String(crypto.sm2PubkeyTransfer(1, point)), MESSAGE, sm2Signature, userId));

    // A 32-byte key for AES-256; the 16-byte copies taken from it below serve SM4 and AES-128.
    byte[] key = Arrays.copyOf("0123456789abcdef0123456789abcdef".getBytes(), 32);
    byte[] iv = new byte[12];
    byte[] sealed = crypto.symmetricEncrypt(SKA_SPEC.AES_256_GCM, key, iv, MESSAGE);
    // GCM appends a 16-byte tag, so the 14-byte message seals to 30 bytes.
    assertEquals(MESSAGE.length + 16, sealed.length);
    assertArrayEquals(MESSAGE, crypto.symmetricDecrypt(SKA_SPEC.AES_256_GCM, key, iv, sealed));
    byte[] sm4 = crypto.symmetricEncrypt(SKA_SPEC.SM4_CBC_PKCS7Padding, Arrays.copyOf(key, 16), new byte[16], MESSAGE);
    assertArrayEquals(MESSAGE, crypto.symmetricDecrypt(SKA_SPEC.SM4_CBC_PKCS7Padding, Arrays.copyOf(key, 16), new byte[16], sm4));
    // ECB takes no IV, so null is passed in its place.
    byte[] aes = crypto.encryptAES(AES_SPEC.AES_128_ECB, Arrays.copyOf(key, 16), null, MESSAGE);
    assertArrayEquals(MESSAGE, crypto.decryptAES(AES_SPEC.AES_128_ECB, Arrays.copyOf(key, 16), null, aes));

    KeyPair peer = crypto.generateKeyEC(EC_CURVE.secp384r1);
    // Both sides must reach the same secret; on secp384r1 it is 48 bytes, the 384-bit field size
    // in bytes.
    byte[] shared = crypto.ecdh(ec.privateKey.getBytes(), peer.publicKey.getBytes());
    assertEquals(48, shared.length);
    assertArrayEquals(shared, crypto.ecdh(peer.privateKey.getBytes(), ec.publicKey.getBytes()));

    // 24 bytes are asked for. Only the key differs between the two calls, 16 bytes against all 32
    // bytes of the same material, and the output must change with it.
    byte[] derived = crypto.kdfCmac(24, "session".getBytes(), "DT-0001".getBytes(), Arrays.copyOf(key, 16));
    assertEquals(24, derived.length);
    assertFalse(Arrays.equals(derived, crypto.kdfCmac(24, "session".getBytes(), "DT-0001".getBytes(), Arrays.copyOf(key, 32))));
  }

  @Test
  public void trustedAppCallsReachTheTeeOfAHuaweiPhone() {
    // With this brand set, invokeTA returns a framed reply whose result code is 0x72000004, and
    // the overload with two extra arguments must return the same bytes.
    ShadowBuild.setBrand("huawei");
    byte[] plain = IotSecurity.getInstance().CA().invokeTA(STORAGE_TA, MESSAGE);
    assertEquals(0x72000004, new CommonResponse(plain).getResultCode());
    byte[] retried = IotSecurity.getInstance().CA().invokeTA(STORAGE_TA, MESSAGE, 3, true);
    assertArrayEquals(plain, retried);
  }

  @Test
  public void recordsLieUnderAnHmacOfTheirNameAndTheConfigPicksTheStores() throws Exception {
    StorageInterface storage = IotSecurity.getInstance().storage();
    assertTrue(storage.save("car", "vin", "LSV000001"));
    // Rebuilds the record's name by hand as HMAC-SHA256 keyed by the category over the key, then
    // Base64 with DEFAULT flags. combineKey must give the same string, and a different category
    // must give another.
    Mac hmac = Mac.getInstance("HmacSHA256");
    hmac.init(new SecretKeySpec("car".getBytes(), "HmacSHA256"));
    String name = Base64.encodeToString(hmac.doFinal("vin".getBytes()), Base64.DEFAULT);
    assertEquals(name, SecurityStorage.combineKey("car", "vin"));
    assertNotEquals(name, SecurityStorage.combineKey("owner", "vin"));
    // The REE store is this shared-preferences file. Its entries are keyed by the Base64 of the
    // name once more, and the stored value, once Base64-decoded, must not contain the plain value.
    SharedPreferences ree = RuntimeEnvironment.getApplication().getSharedPreferences(
        "com.alipay.android.iot.security.framework.storage.RFS", 0);
    String stored = ree.getString(Base64.encodeToString(name.getBytes(), Base64.DEFAULT), null);
    // ISO-8859-1 maps each byte to exactly one char, so contains searches the raw decoded bytes.
    assertFalse(new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.ISO_8859_1).contains("LSV000001"));

    String config = "mpaas.config.IOT_SECURITY_CONFIG";
    try {
      // With both stores switched off, save fails, and even the record written earlier can no
      // longer be read.
      System.setProperty(config, "{\"storage\":{\"isTeeOpen\":false,\"isReeOpen\":false}}");
      assertFalse(storage.save("car", "pin", "4711"));
      assertNull(storage.get("car", "vin"));
      // With both stores on and the brand set, the TEE still reports unavailable, and the record
      // is read from the REE.
      ShadowBuild.setBrand("huawei");
      System.setProperty(config, "{\"storage\":{\"isTeeOpen\":true,\"isReeOpen\":true}}");
      assertFalse(storage.isTeeAvailable());
      assertEquals("LSV000001", storage.get("car", "vin"));
      // A value that is not JSON does not stop save from succeeding.
      System.setProperty(config, "not json");
      assertTrue(storage.save("car", "pin", "4711"));
    } finally {
      // Clearing the property in finally keeps the setting from reaching other tests in the same
      // JVM.
      System.clearProperty(config);
    }
  }

  /**
   * Builds a TA reply: a 16-byte little-endian header of magic, 1, 0x72000000 and the declared
   * payload length, followed by the given number of zero payload bytes. For example,
   * frame(0x20191218, 3, 3) is 19 bytes whose header claims exactly the 3 bytes that follow.
   */
  private static byte[] frame(int magic, int length, int bytes) {
    return ByteBuffer.allocate(16 + bytes).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(magic).putInt(1).putInt(0x72000000).putInt(length).array();
  }

  @Test
  public void taResponsesWithABadLengthOrHeaderAreRefused() {
    // The declared and the real payload sizes agree, so the reply parses and its payload is 3
    // bytes.
    assertTrue(new CommonResponse(frame(0x20191218, 3, 3)).isSuccessful());
    assertEquals(3, new CommonResponse(frame(0x20191218, 3, 3)).getPayload().length);
    // Each of these is rejected as STATE_INVALID_BUF_SIZE: a negative length, a length of 4 over 3
    // bytes, a length of 3 << 20 (3145728) over 3 bytes, and a 15-byte buffer too short for the
    // header.
    assertEquals(CommonResponse.STATE_INVALID_BUF_SIZE, new CommonResponse(frame(0x20191218, -1, 0)).getResultCode());
    assertEquals(CommonResponse.STATE_INVALID_BUF_SIZE, new CommonResponse(frame(0x20191218, 4, 3)).getResultCode());
    assertEquals(CommonResponse.STATE_INVALID_BUF_SIZE, new CommonResponse(frame(0x20191218, 3 << 20, 3)).getResultCode());
    assertEquals(CommonResponse.STATE_INVALID_BUF_SIZE, new CommonResponse(new byte[15]).getResultCode());
    // A magic one above the accepted value gives STATE_ERROR_UNKNOWN, not a size error.
    assertEquals(CommonResponse.STATE_ERROR_UNKNOWN, new CommonResponse(frame(0x20191219, 0, 0)).getResultCode());
  }

  @Test
  public void aXiaomiPhoneIsAskedThroughItsOtrpBroker() {
    // With this brand, invokeTA returns null, and the app has bound exactly one service
    // connection.
    ShadowBuild.setBrand("xiaomi");
    assertNull(CAAL.invokeTA(STORAGE_TA, MESSAGE));
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
  }

  @Test
  public void certificatesAreCheckedAgainstTheirIssuer() {
    // Builds a two-level chain on secp256r1: a CA certificate issued with an empty issuer
    // certificate and signed by the CA key, then a device certificate issued under it.
    KeyPair ca = IotSecurity.getInstance().crypto().generateKeyEC(EC_CURVE.secp256r1);
    KeyPair device = IotSecurity.getInstance().crypto().generateKeyEC(EC_CURVE.secp256r1);
    String caCert = CryptoManager.generateCert(csr(ca, "Car CA"), "", ca.privateKey);
    String deviceCert = CryptoManager.generateCert(csr(device, "DT-0001"), caCert, ca.privateKey);
    assertTrue(CryptoManager.verifyCert(caCert, deviceCert));
    // Swapping issuer and subject fails, and so does a certificate named "Car CA" but signed by
    // the device key, so a matching name alone does not verify.
    assertFalse(CryptoManager.verifyCert(deviceCert, caCert));
    assertFalse(CryptoManager.verifyCert(CryptoManager.generateCert(csr(device, "Car CA"), "", device.privateKey), deviceCert));
  }

  /**
   * Builds a SHA-256 CSR whose subject is just the common name, signed with the pair's private
   * key. It returns the DER as Base64 without line breaks, the form generateCert takes above.
   */
  private static String csr(KeyPair key, String commonName) {
    byte[] der = CryptoManager.generateCSR(key.privateKey, com.alipay.android.iot.security.kernel.crypto.MD.SHA256,
        Collections.singletonList(new NameEntryParam(X509_NAME_ENTRY.commonName.nid, commonName)));
    return Base64.encodeToString(der, Base64.NO_WRAP);
  }

  @Test
  public void aKernelLibraryThatCannotLoadGivesNoAnswerRatherThanAnError() throws Exception {
    // Loads the kernel's native library in the app's class loader first.
    IotSecurity.getInstance().crypto().generateKeySM2();
    // A second class loader can't load the library that this one holds.
    try (URLClassLoader other = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()}, null)) {
      // The loader has no parent, so loadClass defines its own CryptoManager from target/classes.
      // Its static generateKeyRSA is invoked with a null receiver and must return null rather than
      // throw.
      Method generate = other.loadClass(CryptoManager.class.getName()).getMethod("generateKeyRSA", int.class);
      assertNull(generate.invoke(null, 2048));
    }
  }
}
