/*
 * Runs SecurityManager's RSA, EC, AES, GCM, ECDH and CMAC calls on one message. It then repeats
 * one fixed round of calls for every algorithm CryptoStrategyFactory offers. Each encrypt or sign
 * result goes straight into its matching decrypt or verify, and results print through
 * IotSecurityExample's show and text helpers.
 */
package com.ralrira.smartmoto;

import com.ant.dt.security.api.SecurityManager;
import com.ant.dt.security.crypto.AES_SPEC;
import com.ant.dt.security.crypto.ALGORITHM;
import com.ant.dt.security.crypto.EC_CURVE;
import com.ant.dt.security.crypto.KeyPair;
import com.ant.dt.security.crypto.MD;
import com.ant.dt.security.crypto.SKA_SPEC;
import com.ant.dt.security.sm.CryptoStrategy;
import com.ant.dt.security.sm.CryptoStrategyFactory;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.ralrira.smartmoto.IotSecurityExample.show;
import static com.ralrira.smartmoto.IotSecurityExample.text;

/**
 * -Dexample=kyt-crypto: com.ant.dt.security's public calls (SecurityManager and the crypto
 * strategies of CryptoStrategyFactory), which nothing in the app makes, on -Dmessage.
 */
final class KytCryptoExample {
  private KytCryptoExample() {
  }

  static void run() {
    byte[] message = System.getProperty("message", "open the trunk").getBytes(StandardCharsets.UTF_8);
    KeyPair rsa = SecurityManager.generateKeyRSA(2048);
    // Only the first 60 characters of the public key are printed, with newlines as spaces, so the
    // key text must be at least that long for substring.
    System.out.println("SecurityManager.generateKeyRSA(2048) -> " + rsa.getPubKey().replace('\n', ' ').substring(0, 60) + "…");
    byte[] sealed = SecurityManager.encrypt(ALGORITHM.RSA, rsa.getPubKey(), message);
    System.out.println("SecurityManager.encrypt(RSA) -> " + show(sealed));
    System.out.println("SecurityManager.decrypt(RSA) -> " + text(SecurityManager.decrypt(ALGORITHM.RSA, rsa.getPriKey(), sealed)));
    KeyPair ec = SecurityManager.generateKeyEC(EC_CURVE.secp256r1);
    System.out.println("SecurityManager.generateKeyEC(secp256r1) -> " + ec.getPubKey().replace('\n', ' ').substring(0, 60) + "…");
    byte[] signature = SecurityManager.sign(ALGORITHM.EC, MD.SHA256, ec.getPriKey(), message);
    System.out.println("SecurityManager.sign(EC, SHA256) -> " + show(signature));
    System.out.println("SecurityManager.verify(EC, SHA256) -> " + SecurityManager.verify(ALGORITHM.EC, MD.SHA256, ec.getPubKey(), message, signature));
    // Checks the EC signature of the message against a different text, "lock", using the verify
    // overload that takes no algorithm.
    System.out.println("SecurityManager.verify(SHA256, other message) -> " + SecurityManager.verify(MD.SHA256, ec.getPubKey(), "lock".getBytes(), signature));
    // The AES-128 key is the message cut or zero-padded to 16 bytes: 14 bytes of the default
    // message and then 2 zeros. The all-zero 16-byte IV is reused by every strategy below.
    byte[] key = Arrays.copyOf(message, 16);
    byte[] iv = new byte[16];
    byte[] aes = SecurityManager.encryptAES(AES_SPEC.AES_128_CBC, key, iv, message);
    System.out.println("SecurityManager.encryptAES(AES_128_CBC) -> " + show(aes));
    System.out.println("SecurityManager.decryptAES(AES_128_CBC) -> " + text(SecurityManager.decryptAES(AES_SPEC.AES_128_CBC, key, iv, aes)));
    // GCM gets its own 12-byte all-zero nonce instead of the 16-byte IV.
    System.out.println("SecurityManager.symmetricEncrypt(AES_128_GCM) -> " + show(SecurityManager.symmetricEncrypt(SKA_SPEC.AES_128_GCM, key, new byte[12], message)));
    KeyPair peer = SecurityManager.generateKeyEC(EC_CURVE.secp256r1);
    // Here ecdh takes the public key first, the reverse of IotSecurityExample's order. The two
    // calls swap which pair supplies the private key, so the printed secrets can be compared.
    System.out.println("SecurityManager.ecdh(peer's public, own private) -> " + show(SecurityManager.ecdh(peer.getPubKey().getBytes(), ec.getPriKey().getBytes())));
    System.out.println("SecurityManager.ecdh(own public, peer's private) -> " + show(SecurityManager.ecdh(ec.getPubKey().getBytes(), peer.getPriKey().getBytes())));
    System.out.println("SecurityManager.kdfCmac(32, key, label, context) -> " + show(SecurityManager.kdfCmac(32, key, "label".getBytes(), message)));

    // Runs one round per enum value: a new pair, asymmetric encrypt and decrypt, sign and verify,
    // symmetric encrypt and decrypt, and a digest. Each line starts with the strategy's name.
    for (CryptoStrategyFactory.CryptoAlgorithm algorithm : CryptoStrategyFactory.CryptoAlgorithm.values()) {
      CryptoStrategy strategy = CryptoStrategyFactory.getStrategy(algorithm);
      String name = strategy.getAlgorithmName();
      KeyPair pair = strategy.generateKeyPair();
      byte[] cipher = strategy.asymmetricEncrypt(pair.getPubKey(), message);
      System.out.println(name + " asymmetricEncrypt (" + strategy.getEncAlgName() + ") -> " + show(cipher));
      System.out.println(name + " asymmetricDecrypt -> " + text(strategy.asymmetricDecrypt(pair.getPriKey(), cipher)));
      byte[] sign = strategy.sign(pair.getPriKey(), message);
      System.out.println(name + " sign (" + strategy.getSignAlgName() + ") -> " + show(sign));
      System.out.println(name + " verify -> " + strategy.verify(pair.getPubKey(), message, sign));
      // The session key is sized by the strategy: the message cut or zero-padded to
      // getSymmetricKeyLength bytes.
      byte[] sessionKey = Arrays.copyOf(message, strategy.getSymmetricKeyLength());
      byte[] sym = strategy.symmetricEncrypt(sessionKey, iv, message);
      System.out.println(name + " symmetricEncrypt (" + strategy.getSymmetricAlgName() + ") -> " + show(sym));
      System.out.println(name + " symmetricDecrypt -> " + text(strategy.symmetricDecrypt(sessionKey, iv, sym)));
      System.out.println(name + " digest -> " + show(strategy.digest(message)));
    }
  }
}
