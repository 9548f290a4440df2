/*
 * Implements the ECC strategy by fixing each operation to one native choice: EC keys on secp256r1,
 * signatures with SHA-256, EC public-key encryption, and AES-256-CBC with PKCS7 padding. Only
 * digest bypasses native code. The name constants report these choices and match the identifiers
 * that CryptoStrategyFactory routes on.
 */
package com.ant.dt.security.sm

import com.ant.dt.security.crypto.ALGORITHM
import com.ant.dt.security.crypto.EC_CURVE
import com.ant.dt.security.crypto.KeyPair
import com.ant.dt.security.crypto.MD
import com.ant.dt.security.crypto.NativeCryptoManager
import com.ant.dt.security.crypto.PADDING
import com.ant.dt.security.crypto.SKA
import java.security.MessageDigest

/**
 * ECC 256-bit 加密策略
 *
 * 内部委托给 NativeCryptoManager。
 */
class EccCryptoStrategy : CryptoStrategy {
    companion object {
        const val ALGORITHM_NAME = "ECC-256"
        /**
         * AES-256 needs a 32-byte key, and the session key length is the same.
         */
        const val SYMMETRIC_KEY_LENGTH = 32
        const val SESSION_KEY_LENGTH = 32
        const val KEY_ALG_NAME = "AES_256_CBC"
        const val ENC_ALG_NAME = "BASE64_OVER_ECIES"
        const val SIGN_ALG_NAME = "BASE64_OVER_ECDSA256"
    }

    /**
     * Signing and verification both pass an empty byte array in the same extra argument position,
     * with SHA-256 as the digest.
     */
    override fun sign(privateKey: String, data: ByteArray): ByteArray {
        return NativeCryptoManager.sign(ALGORITHM.EC, MD.SHA256, privateKey, data, ByteArray(0))
    }

    override fun verify(publicKey: String, data: ByteArray, signature: ByteArray): Boolean {
        return NativeCryptoManager.verify(ALGORITHM.EC, MD.SHA256, publicKey, data, ByteArray(0), signature)
    }

    override fun asymmetricEncrypt(publicKey: String, plaintext: ByteArray): ByteArray {
        return NativeCryptoManager.asymmetricEncrypt(ALGORITHM.EC, publicKey, plaintext)
    }

    override fun asymmetricDecrypt(privateKey: String, ciphertext: ByteArray): ByteArray {
        return NativeCryptoManager.asymmetricDecrypt(ALGORITHM.EC, privateKey, ciphertext)
    }

    /**
     * AES-256 keys are 32 bytes. PKCS7 padding makes the ciphertext a multiple of 16 bytes, so 20
     * bytes of plaintext give 32.
     */
    override fun symmetricEncrypt(key: ByteArray, iv: ByteArray, plaintext: ByteArray): ByteArray {
        return NativeCryptoManager.symmetricEncrypt(SKA.AES_256_CBC, PADDING.PKCS7Padding, key, iv, plaintext)
    }

    override fun symmetricDecrypt(key: ByteArray, iv: ByteArray, ciphertext: ByteArray): ByteArray {
        return NativeCryptoManager.symmetricDecrypt(SKA.AES_256_CBC, PADDING.PKCS7Padding, key, iv, ciphertext)
    }

    override fun digest(data: ByteArray): ByteArray {
        // The native manager digests SM3 only, so SHA-256 comes from the JDK.
        return MessageDigest.getInstance("SHA-256").digest(data)
    }

    override fun generateKeyPair(): KeyPair {
        return NativeCryptoManager.generateKeyEC(EC_CURVE.secp256r1)
    }

    /**
     * These return the companion constants. For example, getSymmetricAlgName gives "AES_256_CBC",
     * which getStrategyByKeyAlg maps back to this class.
     */
    override fun getEncAlgName(): String = ENC_ALG_NAME
    override fun getSignAlgName(): String = SIGN_ALG_NAME
    override fun getSessionKeyLength(): Int = SESSION_KEY_LENGTH
    override fun getSymmetricKeyLength(): Int = SYMMETRIC_KEY_LENGTH
    override fun getSymmetricAlgName(): String = KEY_ALG_NAME
    override fun getAlgorithmName(): String = ALGORITHM_NAME
}
