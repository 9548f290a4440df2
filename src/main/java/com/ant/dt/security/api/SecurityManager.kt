package com.ant.dt.security.api

import com.ant.dt.security.crypto.AES_SPEC
import com.ant.dt.security.crypto.ALGORITHM
import com.ant.dt.security.crypto.CryptoManager
import com.ant.dt.security.crypto.EC_CURVE
import com.ant.dt.security.crypto.KeyPair
import com.ant.dt.security.crypto.MD
import com.ant.dt.security.crypto.NativeCryptoManager
import com.ant.dt.security.crypto.SKA_SPEC

/**
 * 加密/签名 统一 Facade。
 *
 * 职责：把 [NativeCryptoManager] 的静态能力代理出来，提供稳定的 API 面。
 *
 * 不做的事：
 *  - 不感知算法语义（调用方自己挑用哪套 algorithm / MD 组合）
 *  - 不缓存、不管理密钥
 */
object SecurityManager {

    // ─── 非对称：RSA / EC 加密解密 ──────────────────────────

    /** 非对称加密（公钥加密）。 */
    @JvmStatic
    fun encrypt(algorithm: ALGORITHM, key: String, data: ByteArray): ByteArray =
        NativeCryptoManager.asymmetricEncrypt(algorithm, key, data)

    /** 非对称解密（私钥解密）。 */
    @JvmStatic
    fun decrypt(algorithm: ALGORITHM, privateKey: String, data: ByteArray): ByteArray =
        NativeCryptoManager.asymmetricDecrypt(algorithm, privateKey, data)

    // ─── 签名 / 验签 ──────────────────────────────────────

    /**
     * 使用指定算法 + 摘要类型对数据签名。
     *
     * @param algorithm 签名密钥算法。
     * @param md        摘要算法。
     */
    @JvmStatic
    fun sign(
        algorithm: ALGORITHM, md: MD,
        privateKey: String, data: ByteArray,
    ): ByteArray = NativeCryptoManager.sign(algorithm, md, privateKey, data)

    /** 同 [sign] 的验签侧。 */
    @JvmStatic
    fun verify(
        algorithm: ALGORITHM, md: MD,
        publicKey: String, data: ByteArray, signature: ByteArray,
    ): Boolean = NativeCryptoManager.verify(algorithm, md, publicKey, data, signature)

    /** 便捷重载，固定使用 EC 算法。 */
    @JvmStatic
    fun sign(md: MD, privateKey: String, data: ByteArray): ByteArray =
        NativeCryptoManager.sign(ALGORITHM.EC, md, privateKey, data)

    /** 便捷重载，固定使用 EC 算法。 */
    @JvmStatic
    fun verify(md: MD, publicKey: String, data: ByteArray, signature: ByteArray): Boolean =
        NativeCryptoManager.verify(ALGORITHM.EC, md, publicKey, data, signature)

    // ─── 对称：AES ─────────────────────────────────────────

    /**
     * AES 对称加密：ECB、CBC 用 PKCS7 填充，GCM 不填充。
     *
     * @param spec algorithm 为 1 时使用 AES-128，否则使用 AES-256；padding 选模式（0 ECB、1 CBC、2 GCM）
     * @param key  对称密钥
     * @param iv   初始向量
     */
    @JvmStatic
    fun encryptAES(spec: AES_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
        CryptoManager.encryptAES(spec, key, iv, data)

    /** AES 对称解密。参数语义同 [encryptAES]。 */
    @JvmStatic
    fun decryptAES(spec: AES_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
        CryptoManager.decryptAES(spec, key, iv, data)

    /** SKA_SPEC 版对称加密，算法与填充取自 spec。 */
    @JvmStatic
    fun symmetricEncrypt(
        spec: SKA_SPEC, key: ByteArray, iv: ByteArray, data: ByteArray,
    ): ByteArray = NativeCryptoManager.symmetricEncrypt(
        spec.algorithm(), spec.padding(), key, iv, data,
    )

    // ─── 密钥派生 + 密钥对生成 ──────────────────────────────

    /**
     * 基于 CMAC 的密钥派生。任一数组参数为 null 时直接返回 null。
     */
    @JvmStatic
    fun kdfCmac(
        kdfType: Int,
        key: ByteArray?,
        label: ByteArray?,
        context: ByteArray?,
    ): ByteArray? {
        // A null key, label or context returns null before the native layer is reached; kdfType is
        // not checked and is passed through unchanged.
        if (key == null || label == null || context == null) return null
        // Non-null arrays of any length, empty ones included, go to the native call, and its
        // result is returned as is.
        return NativeCryptoManager.kdfCmac(kdfType, key, label, context)
    }

    /** 生成指定位数的 RSA 密钥对。 */
    @JvmStatic
    fun generateKeyRSA(bits: Int): KeyPair = NativeCryptoManager.generateKeyRSA(bits)

    /** 生成指定曲线的 EC 密钥对。 */
    @JvmStatic
    fun generateKeyEC(curve: EC_CURVE): KeyPair = NativeCryptoManager.generateKeyEC(curve)

    // ─── ECDH ──────────────────────────────────────────────

    /** ECDH 共享密钥。任一参数为 null 时直接返回 null。 */
    @JvmStatic
    fun ecdh(publicKey: ByteArray?, privateKey: ByteArray?): ByteArray? {
        // Either key being null returns null without calling native code; unlike sign and encrypt,
        // these keys are raw byte arrays, not Strings.
        if (publicKey == null || privateKey == null) return null
        // No length or format check is made on either key here; both arrays reach
        // NativeCryptoManager unchanged.
        return NativeCryptoManager.ecdh(publicKey, privateKey)
    }
}
