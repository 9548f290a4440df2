/*
 * Implements the SM strategy by sending signing, public-key encryption and key generation to the
 * native SM2 calls, digests to native SM3, and symmetric work to SM4-CBC with PKCS7 padding. The
 * name constants match the identifiers that CryptoStrategyFactory routes to this class.
 */
package com.ant.dt.security.sm

import com.ant.dt.security.crypto.KeyPair
import com.ant.dt.security.crypto.NativeCryptoManager
import com.ant.dt.security.crypto.PADDING
import com.ant.dt.security.crypto.SKA

/**
 * SM2/SM3/SM4 国密加密策略
 *
 * 内部委托给 NativeCryptoManager。
 */
class SmCryptoStrategy : CryptoStrategy {
    companion object {
        const val ALGORITHM_NAME = "SM2"
        const val SYMMETRIC_KEY_LENGTH = 16
        /**
         * SM4 keys are 128 bits, so both lengths are 16 bytes, half of the ECC strategy's 32.
         */
        const val SESSION_KEY_LENGTH = 16
        const val KEY_ALG_NAME = "SM4_CBC"
        const val ENC_ALG_NAME = "BASE64_OVER_SM2PKE"
        const val SIGN_ALG_NAME = "BASE64_OVER_SM2"
        /**
         * Signing and verification both use this fixed user ID. SM2 hashes the ID into the signed
         * value, so a signature made under another ID will not verify here.
         */
        const val SM2_DEFAULT_USER_ID = "1234567812345678"
    }

    override fun sign(privateKey: String, data: ByteArray): ByteArray {
        return NativeCryptoManager.sm2Sign(privateKey, data, SM2_DEFAULT_USER_ID)
    }

    override fun verify(publicKey: String, data: ByteArray, signature: ByteArray): Boolean {
        return NativeCryptoManager.sm2Verify(publicKey, data, signature, SM2_DEFAULT_USER_ID)
    }

    override fun asymmetricEncrypt(publicKey: String, plaintext: ByteArray): ByteArray {
        return NativeCryptoManager.sm2Encrypt(publicKey, plaintext)
    }

    override fun asymmetricDecrypt(privateKey: String, ciphertext: ByteArray): ByteArray {
        return NativeCryptoManager.sm2Decrypt(privateKey, ciphertext)
    }

    /**
     * Ciphertext is padded to the 16-byte SM4 block. For example, 16 bytes of plaintext become 32,
     * because PKCS7 adds a full padding block when the input is already aligned.
     */
    override fun symmetricEncrypt(key: ByteArray, iv: ByteArray, plaintext: ByteArray): ByteArray {
        return NativeCryptoManager.symmetricEncrypt(SKA.SM4_CBC, PADDING.PKCS7Padding, key, iv, plaintext)
    }

    override fun symmetricDecrypt(key: ByteArray, iv: ByteArray, ciphertext: ByteArray): ByteArray {
        return NativeCryptoManager.symmetricDecrypt(SKA.SM4_CBC, PADDING.PKCS7Padding, key, iv, ciphertext)
    }

    override fun digest(data: ByteArray): ByteArray {
        return NativeCryptoManager.digestSM3(data)
    }

    override fun generateKeyPair(): KeyPair {
        return NativeCryptoManager.generateKeySM2()
    }

    override fun getEncAlgName(): String = ENC_ALG_NAME
    override fun getSignAlgName(): String = SIGN_ALG_NAME
    override fun getSessionKeyLength(): Int = SESSION_KEY_LENGTH
    override fun getSymmetricKeyLength(): Int = SYMMETRIC_KEY_LENGTH
    override fun getSymmetricAlgName(): String = KEY_ALG_NAME
    override fun getAlgorithmName(): String = ALGORITHM_NAME
}
