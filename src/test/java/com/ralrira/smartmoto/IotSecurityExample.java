/*
 * Runs the SDK's storage, crypto and TA calls in that order and prints each call with its result.
 * The phone's brand is set before any SDK call. Storage saves every input record, reads each one
 * back, then removes the last one and reads it again. Crypto feeds each key, cipher or signature
 * it makes straight into the matching decrypt, verify or inverse call. The show and text helpers
 * turn results, null included, into printable strings, and KytCryptoExample reuses them.
 */
package com.ralrira.smartmoto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.android.iot.security.api.CAInterface;
import com.alipay.android.iot.security.api.CryptoInterface;
import com.alipay.android.iot.security.api.IotSecurity;
import com.alipay.android.iot.security.api.StorageInterface;
import com.alipay.android.iot.security.api.crypto.AES_SPEC;
import com.alipay.android.iot.security.api.crypto.EC_CURVE;
import com.alipay.android.iot.security.api.crypto.KeyPair;
import com.alipay.android.iot.security.api.crypto.MD;
import com.alipay.android.iot.security.api.crypto.PKI_ALGORITHM;
import com.alipay.android.iot.security.api.crypto.SKA_SPEC;

import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * -Dexample=iot-security: the IoT security SDK's public calls (IotSecurity.getInstance()), which
 * nothing in the app makes. Input: -Drecords (JSON {category: {annotation: record}}) for the
 * secure storage, -Dmessage for the crypto calls, -Dta (a TA's path) and -Dbrand (the phone's
 * make, huawei by default, which picks the TEE client) for the TA calls.
 */
final class IotSecurityExample {
  private IotSecurityExample() {
  }

  static void run() {
    // ShadowBuild puts this value in Build.BRAND, and it is set before IotSecurity.getInstance()
    // is first called, so every SDK call below runs with it.
    ShadowBuild.setBrand(System.getProperty("brand", "huawei"));
    storage(IotSecurity.getInstance().storage());
    crypto(IotSecurity.getInstance().crypto(), System.getProperty("message", "open the trunk").getBytes(StandardCharsets.UTF_8));
    ta(IotSecurity.getInstance().CA(), System.getProperty("ta", "/vendor/bin/03e90e3d-bc5c-4a96-adb5-5166ca0176c6.sec"));
  }

  private static void storage(StorageInterface storage) {
    System.out.println("storage.isTeeAvailable() -> " + storage.isTeeAvailable());
    System.out.println("storage.getTaVersion() -> " + storage.getTaVersion());
    // OrderedField keeps the JSON keys in input order, so saves and reads follow the input. Each
    // category's value must be a JSON object, or the casts below throw ClassCastException.
    JSONObject records = JSON.parseObject(System.getProperty("records",
        "{\"car\":{\"vin\":\"LSV000001\",\"pin\":\"4711\"},\"owner\":{\"name\":\"Li Lei\"}}"), Feature.OrderedField);
    // Stays null when no category holds a record, for example with records "{}", and then the
    // remove step is skipped. With the default input it ends as {owner, name}.
    String[] last = null;
    for (Map.Entry<String, Object> category : records.entrySet()) {
      for (Map.Entry<String, Object> record : ((JSONObject) category.getValue()).entrySet()) {
        System.out.println("storage.save(" + category.getKey() + ", " + record.getKey() + ", " + record.getValue() + ") -> "
            + storage.save(category.getKey(), record.getKey(), String.valueOf(record.getValue())));
        last = new String[]{category.getKey(), record.getKey()};
      }
    }
    for (Map.Entry<String, Object> category : records.entrySet()) {
      for (String annotation : ((JSONObject) category.getValue()).keySet()) {
        System.out.println("storage.get(" + category.getKey() + ", " + annotation + ") -> " + storage.get(category.getKey(), annotation));
      }
    }
    if (last != null) {
      // Removes the last record saved and reads it again, then reads an annotation that was never
      // saved in that category, so a removed record and an absent one can be compared.
      System.out.println("storage.remove(" + last[0] + ", " + last[1] + ") -> " + storage.remove(last[0], last[1]));
      System.out.println("storage.get(" + last[0] + ", " + last[1] + ") -> " + storage.get(last[0], last[1]));
      System.out.println("storage.get(" + last[0] + ", never saved) -> " + storage.get(last[0], "never saved"));
    }
  }

  private static void crypto(CryptoInterface crypto, byte[] message) {
    KeyPair rsa = crypto.generateRSA(2048);
    System.out.println("crypto.generateRSA(2048) -> " + show(rsa));
    byte[] rsaSealed = crypto.encrypt(PKI_ALGORITHM.RSA, rsa.publicKey, message);
    System.out.println("crypto.encrypt(RSA) -> " + show(rsaSealed));
    System.out.println("crypto.decrypt(RSA) -> " + text(crypto.decrypt(PKI_ALGORITHM.RSA, rsa.privateKey, rsaSealed)));
    byte[] rsaSignature = crypto.sign(PKI_ALGORITHM.RSA, MD.SHA256, rsa.privateKey, message);
    System.out.println("crypto.sign(RSA, SHA256) -> " + show(rsaSignature));
    System.out.println("crypto.verify(RSA, SHA256) -> " + crypto.verify(PKI_ALGORITHM.RSA, MD.SHA256, rsa.publicKey, message, rsaSignature));

    KeyPair ec = crypto.generateKeyEC(EC_CURVE.secp256r1);
    System.out.println("crypto.generateKeyEC(secp256r1) -> " + show(ec));
    byte[] ecSealed = crypto.encrypt(PKI_ALGORITHM.EC, ec.publicKey, message);
    System.out.println("crypto.encrypt(EC) -> " + show(ecSealed));
    System.out.println("crypto.decrypt(EC) -> " + text(crypto.decrypt(PKI_ALGORITHM.EC, ec.privateKey, ecSealed)));
    byte[] ecSignature = crypto.sign(MD.SHA256, ec.privateKey, message);
    System.out.println("crypto.sign(SHA256) -> " + show(ecSignature));
    System.out.println("crypto.verify(SHA256) -> " + crypto.verify(MD.SHA256, ec.publicKey, message, ecSignature));
    // Copies the signature and flips the lowest bit of its last byte, so this verify checks a
    // signature that is one bit off the real one.
    byte[] tampered = Arrays.copyOf(ecSignature, ecSignature.length);
    tampered[tampered.length - 1] ^= 1;
    System.out.println("crypto.verify(SHA256, tampered signature) -> " + crypto.verify(MD.SHA256, ec.publicKey, message, tampered));

    KeyPair sm2 = crypto.generateKeySM2();
    System.out.println("crypto.generateKeySM2() -> " + show(sm2));
    byte[] userId = "1234567812345678".getBytes(StandardCharsets.UTF_8);
    byte[] sm2Signature = crypto.signSM2(sm2.privateKey, message, userId);
    System.out.println("crypto.signSM2() -> " + show(sm2Signature));
    System.out.println("crypto.verifySM2() -> " + crypto.verifySM2(sm2.publicKey, message, sm2Signature, userId));
    // Mode 0 converts the public key text, and its output goes back in with mode 1, so the last
    // line shows the round trip. Newlines become spaces to keep that line whole.
    byte[] point = crypto.sm2PubkeyTransfer(0, sm2.publicKey.getBytes(StandardCharsets.UTF_8));
    System.out.println("crypto.sm2PubkeyTransfer(0, public key) -> " + show(point));
    System.out.println("crypto.sm2PubkeyTransfer(1, point) -> " + text(crypto.sm2PubkeyTransfer(1, point)).replace('\n', ' '));

    // The key is the message cut or zero-padded to 32 bytes: the default 14-byte "open the trunk"
    // gives those 14 bytes and then 18 zeros. The 16 zero bytes of IV serve both AES and SM4, and
    // SM4 uses the key's first 16 bytes.
    byte[] key = Arrays.copyOf(message, 32);
    byte[] iv = new byte[16];
    byte[] aes = crypto.encryptAES(AES_SPEC.AES_256_CBC, key, iv, message);
    System.out.println("crypto.encryptAES(AES_256_CBC) -> " + show(aes));
    System.out.println("crypto.decryptAES(AES_256_CBC) -> " + text(crypto.decryptAES(AES_SPEC.AES_256_CBC, key, iv, aes)));
    byte[] sm4 = crypto.symmetricEncrypt(SKA_SPEC.SM4_CBC_PKCS7Padding, Arrays.copyOf(key, 16), iv, message);
    System.out.println("crypto.symmetricEncrypt(SM4_CBC_PKCS7Padding) -> " + show(sm4));
    System.out.println("crypto.symmetricDecrypt(SM4_CBC_PKCS7Padding) -> " + text(crypto.symmetricDecrypt(SKA_SPEC.SM4_CBC_PKCS7Padding, Arrays.copyOf(key, 16), iv, sm4)));

    // A second secp256r1 pair is made, and ecdh runs once with own private and peer public and
    // once the other way round, so the two printed secrets can be compared.
    KeyPair peer = crypto.generateKeyEC(EC_CURVE.secp256r1);
    System.out.println("crypto.ecdh(own private, peer's public) -> " + show(crypto.ecdh(ec.privateKey.getBytes(), peer.publicKey.getBytes())));
    System.out.println("crypto.ecdh(peer's private, own public) -> " + show(crypto.ecdh(peer.privateKey.getBytes(), ec.publicKey.getBytes())));
    // Derives 32 bytes from the label "label", with the message as context and the key's first 16
    // bytes as key.
    System.out.println("crypto.kdfCmac(32, label, context, key) -> " + show(crypto.kdfCmac(32, "label".getBytes(), message, Arrays.copyOf(key, 16))));
  }

  private static void ta(CAInterface ca, String path) {
    byte[] request = "version".getBytes(StandardCharsets.UTF_8);
    System.out.println("CA().invokeTA(" + path + ") -> " + show(ca.invokeTA(path, request)));
    System.out.println("CA().invokeTA(" + path + ", 3 s, retry) -> " + show(ca.invokeTA(path, request, 3, true)));
  }

  /**
   * Prints the public key's first 60 characters with newlines as spaces, so the key text must hold
   * at least 60 characters or substring throws. The private key is printed whole.
   */
  private static String show(KeyPair pair) {
    return "{publicKey: " + pair.publicKey.replace('\n', ' ').substring(0, 60) + "…, privateKey: " + pair.privateKey + "}";
  }

  /**
   * Gives the hex of at most the first 24 bytes, and a longer array gets "… (n bytes)" appended.
   * For example, a 32-byte array prints 48 hex digits and then "… (32 bytes)".
   */
  static String show(byte[] bytes) {
    if (bytes == null) {
      return "null";
    }
    StringBuilder hex = new StringBuilder();
    for (int i = 0; i < Math.min(bytes.length, 24); i++) {
      // The mask gives a value from 0 to 255, so each byte is exactly two hex digits: -1 prints as
      // ff.
      hex.append(String.format("%02x", bytes[i] & 0xff));
    }
    return hex + (bytes.length > 24 ? "… (" + bytes.length + " bytes)" : "");
  }

  static String text(byte[] bytes) {
    // Decodes as UTF-8, the charset the message was encoded with, so a decrypted message prints as
    // the original text.
    return bytes == null ? "null" : new String(bytes, StandardCharsets.UTF_8);
  }
}
