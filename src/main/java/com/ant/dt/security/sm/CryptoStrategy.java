/*
 * Defines one pluggable set of cryptographic operations: public-key encryption and signing with
 * keys passed as strings, symmetric encryption with a byte key and IV, hashing and key pair
 * generation, plus the key lengths and algorithm names an implementation uses.
 */
package com.ant.dt.security.sm;

import com.ant.dt.security.crypto.KeyPair;

public interface CryptoStrategy {

    byte[] asymmetricDecrypt(String privateKey, byte[] encData);

    byte[] asymmetricEncrypt(String publicKey, byte[] data);

    byte[] symmetricEncrypt(byte[] sessionKey, byte[] iv, byte[] data);

    byte[] symmetricDecrypt(byte[] sessionKey, byte[] iv, byte[] encData);

    byte[] digest(byte[] data);

    byte[] sign(String privateKey, byte[] data);

    boolean verify(String publicKey, byte[] data, byte[] sig);

    KeyPair generateKeyPair();

    int getSessionKeyLength();

    int getSymmetricKeyLength();

    String getEncAlgName();

    String getSignAlgName();

    String getAlgorithmName();

    String getSymmetricAlgName();
}
