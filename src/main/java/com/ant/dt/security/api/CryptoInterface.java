/*
 * Declares cryptographic operations: RSA and EC key generation, encryption and decryption, signing
 * and verification, AES with a caller-supplied key and IV, and ECDH plus a CMAC-based derivation.
 * Asymmetric encrypt, decrypt, sign and verify name their key by a string id rather than by key
 * bytes.
 */
package com.ant.dt.security.api;

import com.ant.dt.security.crypto.ALGORITHM;
import com.ant.dt.security.crypto.EC_CURVE;
import com.ant.dt.security.crypto.KeyPair;
import com.ant.dt.security.crypto.MD;
import com.ant.dt.security.crypto.SKA_SPEC;

/**
 * 密码运算接口
 */
public interface CryptoInterface {
    KeyPair generateKeyRSA(int keyLength);

    KeyPair generateKeyEC(EC_CURVE ecCurve);

    byte[] encryptRSA(String keyId, byte[] data);

    byte[] decryptRSA(String keyId, byte[] data);

    byte[] encryptEC(String keyId, byte[] data);

    byte[] decryptEC(String keyId, byte[] data);

    byte[] encryptAES(SKA_SPEC spec, byte[] key, byte[] iv, byte[] data);

    byte[] decryptAES(SKA_SPEC spec, byte[] key, byte[] iv, byte[] data);

    byte[] sign(ALGORITHM alg, MD md, String keyId, byte[] data);

    boolean verify(ALGORITHM alg, MD md, String keyId, byte[] data, byte[] sign);

    byte[] ecdh(byte[] pubkey, byte[] prikey);

    byte[] kdfCmac(int md, byte[] pubkey, byte[] prikey, byte[] data);

}
