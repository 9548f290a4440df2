/*
 * Static entry points that hand each crypto request to NativeCryptoManager and turn the spec types
 * into native algorithm and padding values. The AES helpers build an SKA name from AES_SPEC. The
 * ECDH and CMAC-KDF wrappers return null instead of calling native code when an input is missing.
 * sign and verify always use EC with the caller's digest.
 */
package com.ant.dt.security.crypto

object CryptoManager {
    @JvmStatic
    fun decrypt(algorithm: ALGORITHM, privateKey: String, data: ByteArray): ByteArray = NativeCryptoManager.asymmetricDecrypt(algorithm, privateKey, data)

    @JvmStatic
    fun decryptAES(spec: AES_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray = NativeCryptoManager.symmetricDecrypt(
            SKA.getByName("AES-" + (if (spec.algorithm == 1) 128 else 256) + "-" + aesMode(spec)),
            if (spec.padding == 2) PADDING.NoPadding else PADDING.PKCS7Padding,
            key,
            iv,
            data
    )

    @JvmStatic
    fun ecdh(localPrivateKey: ByteArray?, remotePublicKey: ByteArray?): ByteArray? = if (localPrivateKey == null || remotePublicKey == null) null else NativeCryptoManager.ecdh(remotePublicKey, localPrivateKey)

    @JvmStatic
    fun encrypt(algorithm: ALGORITHM, key: String, data: ByteArray): ByteArray = NativeCryptoManager.asymmetricEncrypt(algorithm, key, data)

    @JvmStatic
    fun encryptAES(spec: AES_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray = NativeCryptoManager.symmetricEncrypt(
            SKA.getByName("AES-" + (if (spec.algorithm == 1) 128 else 256) + "-" + aesMode(spec)),
            if (spec.padding == 2) PADDING.NoPadding else PADDING.PKCS7Padding,
            key,
            iv,
            data
    )

    /** The mode that the spec's padding field names: 0 ECB, 1 CBC and 2 GCM. */
    private fun aesMode(spec: AES_SPEC): String = when (spec.padding) {
        0 -> "ECB"
        2 -> "GCM"
        else -> "CBC"
    }

    @JvmStatic
    fun generateKeyEC(curve: EC_CURVE): KeyPair = NativeCryptoManager.generateKeyEC(curve)

    @JvmStatic
    fun generateKeyRSA(keyBits: Int): KeyPair = NativeCryptoManager.generateKeyRSA(keyBits)

    @JvmStatic
    fun kdfCmac(length: Int, key: ByteArray?, label: ByteArray?, context: ByteArray?): ByteArray? {
        // A null key, label or context yields null, and length is passed through without any
        // check.
        return if (key == null || label == null || context == null) null else NativeCryptoManager.kdfCmac(length, key, label, context)
    }

    @JvmStatic
    fun sign(md: MD, privateKey: String, data: ByteArray): ByteArray = NativeCryptoManager.sign(ALGORITHM.EC, md, privateKey, data)

    @JvmStatic
    fun symmetricEncrypt(spec: SKA_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray = NativeCryptoManager.symmetricEncrypt(spec.algorithm(), spec.padding(), key, iv, data)

    @JvmStatic
    fun verify(md: MD, publicKey: String, data: ByteArray, signature: ByteArray): Boolean = NativeCryptoManager.verify(ALGORITHM.EC, md, publicKey, data, signature)
}
