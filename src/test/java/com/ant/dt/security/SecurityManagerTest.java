/*
 * Round-trips data through the SecurityManager facade, CryptoManager and each CryptoStrategy from
 * CryptoStrategyFactory. Results are checked by their relations, not by fixed bytes: decrypt
 * undoes encrypt, a signature verifies only for its own data, both sides of ECDH agree, and KDF
 * output is stable for its inputs.
 */
package com.ant.dt.security;

import com.ant.dt.security.api.SecurityManager;
import com.ant.dt.security.crypto.AES_SPEC;
import com.ant.dt.security.crypto.ALGORITHM;
import com.ant.dt.security.crypto.CryptoManager;
import com.ant.dt.security.crypto.EC_CURVE;
import com.ant.dt.security.crypto.KeyPair;
import com.ant.dt.security.crypto.MD;
import com.ant.dt.security.sm.CryptoStrategy;
import com.ant.dt.security.sm.CryptoStrategyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** com.ant.dt.security's facade and crypto strategies over the crypto kernel (libkyt-security-kernel.so). */
@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {
  /**
   * The shared plaintext is 14 UTF-8 bytes, shorter than one AES block.
   */
  private static final byte[] MESSAGE = "unlock DT-0001".getBytes(StandardCharsets.UTF_8);

  @Test
  public void securityManagerEncryptsSignsAgreesAndDerives() {
    KeyPair rsa = SecurityManager.generateKeyRSA(2048);
    byte[] sealed = SecurityManager.encrypt(ALGORITHM.RSA, rsa.getPubKey(), MESSAGE);
    assertArrayEquals(MESSAGE, SecurityManager.decrypt(ALGORITHM.RSA, rsa.getPriKey(), sealed));

    KeyPair ec = SecurityManager.generateKeyEC(EC_CURVE.secp256r1);
    byte[] signature = SecurityManager.sign(MD.SHA256, ec.getPriKey(), MESSAGE);
    assertTrue(SecurityManager.verify(MD.SHA256, ec.getPubKey(), MESSAGE, signature));
    // Flipping the low bit of the signature's last byte must make verify fail.
    signature[signature.length - 1] ^= 1;
    assertFalse(SecurityManager.verify(MD.SHA256, ec.getPubKey(), MESSAGE, signature));

    byte[] key = new byte[16];
    byte[] iv = new byte[16];
    byte[] cipher = SecurityManager.encryptAES(AES_SPEC.AES_128_CBC, key, iv, MESSAGE);
    // The 14-byte message, padded to one 16-byte block, gives exactly 16 bytes of CBC ciphertext.
    assertEquals(16, cipher.length);
    assertArrayEquals(MESSAGE, SecurityManager.decryptAES(AES_SPEC.AES_128_CBC, key, iv, cipher));

    KeyPair peer = SecurityManager.generateKeyEC(EC_CURVE.secp256r1);
    // Each side combines its own private key with the other side's public key, and both orders
    // must give the same shared secret.
    byte[] shared = SecurityManager.ecdh(peer.getPubKey().getBytes(), ec.getPriKey().getBytes());
    assertArrayEquals(shared, SecurityManager.ecdh(ec.getPubKey().getBytes(), peer.getPriKey().getBytes()));

    byte[] derived = SecurityManager.kdfCmac(32, key, "label".getBytes(), "context".getBytes());
    assertEquals(32, derived.length);
    // The CMAC KDF is deterministic: the same length, key, label and context give the same 32
    // bytes, while another label gives different bytes.
    assertArrayEquals(derived, SecurityManager.kdfCmac(32, key, "label".getBytes(), "context".getBytes()));
    assertFalse(java.util.Arrays.equals(derived, SecurityManager.kdfCmac(32, key, "other".getBytes(), "context".getBytes())));
  }

  @Test
  public void aesSpecsPaddingFieldChoosesTheMode() {
    byte[] key = new byte[16];
    byte[] iv = new byte[12];
    byte[] gcm = SecurityManager.encryptAES(AES_SPEC.AES_128_GCM, key, iv, MESSAGE);
    // GCM pads nothing and adds its 16-byte tag.
    assertEquals(MESSAGE.length + 16, gcm.length);
    // Decrypting with CryptoManager checks that it reads the facade's output for the same spec.
    assertArrayEquals(MESSAGE, CryptoManager.decryptAES(AES_SPEC.AES_128_GCM, key, iv, gcm));
    // ECB enciphers equal blocks alike, where CBC would chain them.
    byte[] ecb = CryptoManager.encryptAES(AES_SPEC.AES_128_ECB, key, iv, new byte[32]);
    // The 32 equal input bytes form two identical blocks, so in ECB their two 16-byte cipher
    // blocks must match.
    assertArrayEquals(Arrays.copyOfRange(ecb, 0, 16), Arrays.copyOfRange(ecb, 16, 32));
  }

  @Test
  public void bothStrategiesSealSignAndDigest() {
    // Every CryptoAlgorithm value is run, so a value added to the enum is tested too.
    for (CryptoStrategyFactory.CryptoAlgorithm algorithm : CryptoStrategyFactory.CryptoAlgorithm.values()) {
      CryptoStrategy strategy = CryptoStrategyFactory.getStrategy(algorithm);
      KeyPair pair = strategy.generateKeyPair();
      assertArrayEquals(MESSAGE, strategy.asymmetricDecrypt(pair.getPriKey(), strategy.asymmetricEncrypt(pair.getPubKey(), MESSAGE)));
      byte[] signature = strategy.sign(pair.getPriKey(), MESSAGE);
      assertTrue(strategy.verify(pair.getPubKey(), MESSAGE, signature));
      assertFalse(strategy.verify(pair.getPubKey(), "lock".getBytes(), signature));
      // The key is sized by the strategy's own getSymmetricKeyLength, while the IV is 16 bytes for
      // every strategy.
      byte[] key = new byte[strategy.getSymmetricKeyLength()];
      byte[] iv = new byte[16];
      assertArrayEquals(MESSAGE, strategy.symmetricDecrypt(key, iv, strategy.symmetricEncrypt(key, iv, MESSAGE)));
      assertEquals(32, strategy.digest(MESSAGE).length);
    }
    // A strategy can also be looked up by the enc_alg string that the finder command takes.
    assertNotNull(CryptoStrategyFactory.getStrategyByEncAlg("BASE64_OVER_SM2PKE").digest(MESSAGE));
  }
}
