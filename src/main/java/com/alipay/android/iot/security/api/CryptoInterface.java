package com.alipay.android.iot.security.api;

import com.alipay.android.iot.security.api.crypto.AES_SPEC;
import com.alipay.android.iot.security.api.crypto.EC_CURVE;
import com.alipay.android.iot.security.api.crypto.KeyPair;
import com.alipay.android.iot.security.api.crypto.MD;
import com.alipay.android.iot.security.api.crypto.PKI_ALGORITHM;
import com.alipay.android.iot.security.api.crypto.SKA_SPEC;

/**
 * Crypto functions.
 */
public interface CryptoInterface {

    /**
     * Generate RSA KeyPair
     *
     * @param keySize Size of the key
     * @return a KeyPair, with @publicKey and @privateKey
     */
    KeyPair generateRSA(Integer keySize);

    /**
     * Asymmetric Encryption
     *
     * @param algorithm     @PKI_ALGORITHM to specify the algorithm.
     * @param keyName       Name of the key to encrypt
     * @param cleartext     data to be encrypted
     * @return              encrypted data
     */
    byte[] encrypt(PKI_ALGORITHM algorithm, String keyName, byte[] cleartext);

    /**
     * Asymmetric Decrypt
     *
     * @param algorithm     @PKI_ALGORITHM to specify the algorithm.
     * @param keyName       Name of the key to decrypt
     * @param ciphertext    data to be decrypted
     * @return              decrypted data
     */
    byte[] decrypt(PKI_ALGORITHM algorithm, String keyName, byte[] ciphertext);

    /**
     * Generate an EC key pair
     *
     * @param ec_curve the curve spec to generate
     *
     * @return one KeyPair
     */
    KeyPair generateKeyEC(EC_CURVE ec_curve);

    /**
     * Generate an SM2 key pair
     *
     * @return one KeyPair
     */
    KeyPair generateKeySM2();

    /**
     * Symmetric Encryption
     *
     * Padding is taken from @param algorithm.
     *
     * @param algorithm     Symmetric algorithm
     * @param keyName       Key
     * @param iv            IV, Initialization Vector, for block cipher
     * @param cleartext     data to be encrypted
     * @return              encrypted data
     */
    @Deprecated
    byte[] encryptAES(AES_SPEC algorithm, byte[] keyName, byte[] iv, byte[] cleartext);

    /**
     * Symmetric Encryption
     * @param algorithm     Symmetric algorithm
     * @param key           Key
     * @param iv            IV, Initialization Vector, for block cipher
     * @param cleartext     data to be encrypted
     */
    byte[] symmetricEncrypt(SKA_SPEC algorithm, byte[] key, byte[] iv, byte[] cleartext);

    /**
     * Symmetric Decryption
     *
     * Padding is taken from @param algorithm.
     *
     * @param algorithm     Symmetric algorithm
     * @param key           key
     * @param iv            IV, Initialization Vector, for block cipher.
     * @param ciphertext    data to be decrypted
     * @return              decrypted data
     */
    @Deprecated
    byte[] decryptAES(AES_SPEC algorithm, byte[] key, byte[] iv, byte[] ciphertext);

    /**
     * Symmetric Decryption
     * @param algorithm     Symmetric algorithm
     * @param key           key
     * @param iv            IV, Initialization Vector, for block cipher.
     * @param ciphertext    data to be decrypted
     */
    byte[] symmetricDecrypt(SKA_SPEC algorithm, byte[] key, byte[] iv, byte[] ciphertext);

    /**
     * Sign, make signature
     *
     * @param algorithm    Asymmetric key Algorithm
     * @param md           Message Digest Algorithm
     * @param keyName      Name of the key to sign
     * @param message      data to be signed
     * @return             signature bytes
     */
    byte[] sign(PKI_ALGORITHM algorithm, MD md, String keyName, byte[] message);

    /**
     * Sign with ECC: specific @MD and  @keyName
     *
     * @param md            Message Digest Algorithm
     * @param keyName       Name of the key to sign
     * @param message       data to be signed
     *
     * @return              signature bytes
     */
    @Deprecated
    byte[] sign(MD md, String keyName, byte[] message);


    /**
     * Verify signature
     *
     * @param algorithm    Asymmetric key Algorithm
     * @param md           Message Digest Algorithm
     * @param keyName      Name of the key to verify signature
     * @param message      signed data need to verify
     * @param signature    signature to verify
     * @return             if verification successful or not
     */
    boolean verify(PKI_ALGORITHM algorithm, MD md, String keyName, byte[] message, byte[] signature);

    /**
     * Verify ECC with specific @MD and  @keyName
     * @param md            Message Digest Algorithm
     * @param keyName       Name of the key to verify signature
     * @param message       signed data need to verify
     * @param signature     signature to verify
     * @return              if verification successful or not
     */
    @Deprecated
    boolean verify(MD md, String keyName, byte[] message, byte[] signature);


    /**
     * Sign with SM2 algorithm and SM3 digest
     *
     * @param keyName      Name of the key to sign
     * @param message      data to be signed
     * @param userId       SM2 user id
     * @return             signature bytes
     */
    byte[] signSM2(String keyName, byte[] message, byte[] userId);

    /**
     * Verify SM2 signature with SM3 digest
     *
     * @param keyName      Name of the key to verify signature
     * @param message      signed data need to verify
     * @param signature    signature to verify
     * @param userId       SM2 user id
     *
     * @return             if verification successful or not
     */
    boolean verifySM2(String keyName, byte[] message, byte[] signature, byte[] userId);

    /**
     * Both arguments pass unchanged to CryptoManager.sm2PubkeyTransfer, so the values mode accepts
     * and the form of the result are set there, not in this layer. The implementation in
     * IotSecurity names the second argument pubkey.
     */
    byte[] sm2PubkeyTransfer(int mode, byte[] data);

    /**
     * Shared Secret
     *
     * @param privateKey local private key
     * @param publicKey remote public key
     * @return the shared secret
     */
    byte[] ecdh(byte[] privateKey, byte[] publicKey);

    /**
     * KDF based on CMAC
     *
     * @param keySize output key length in bytes
     * @param label   label
     * @param context context
     * @param key     existing key material
     * @return derived key bytes
     */
    byte[] kdfCmac(int keySize, byte[] label, byte[] context, byte[] key);
}
