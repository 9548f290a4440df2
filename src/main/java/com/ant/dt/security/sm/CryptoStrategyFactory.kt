/*
 * Maps algorithm identifiers from the key, encryption and signature fields onto one of two shared
 * strategy instances, SM or ECC. Every string lookup returns a strategy and never throws. An
 * unrecognised value is logged as a warning and treated as ECC. The map-based getStrategyForKey
 * consults encAlg only when keyAlg gives nothing usable.
 */
package com.ant.dt.security.sm

import android.util.Log

/**
 * CryptoStrategy 工厂类
 *
 * 根据 key_alg/enc_alg 字段值路由到对应的加密策略。
 * 线程安全，使用 Lazy 初始化策略实例。
 */
object CryptoStrategyFactory {
    private const val TAG = "CryptoStrategyFactory"

    /**
     * Each strategy is built on first use and reused afterwards. Kotlin's default lazy is
     * synchronized, so concurrent first calls still share a single instance.
     */
    private val eccStrategy by lazy { EccCryptoStrategy() }
    private val smStrategy by lazy { SmCryptoStrategy() }

    /**
     * 获取指定类型的加密策略实例。
     */
    @JvmStatic
    fun getStrategy(algo: CryptoAlgorithm): CryptoStrategy = when (algo) {
        CryptoAlgorithm.SM -> smStrategy
        CryptoAlgorithm.ECC -> eccStrategy
    }

    /** 根据 enc_alg 字段值选择对应的加密策略；null 或空串直接使用 ECC */
    @JvmStatic
    fun getStrategyByEncAlg(encAlg: String?): CryptoStrategy = when (encAlg) {
        null, "", CryptoStrategyFactory.Constants.ENC_ECIES -> eccStrategy
        CryptoStrategyFactory.Constants.ENC_SM2PKE -> smStrategy
        else -> {
            Log.w(TAG, "Unknown enc_alg: $encAlg, defaulting to ECC")
            eccStrategy
        }
    }

    /** 根据 sign_alg 字段值选择对应的签名策略；null 或空串直接使用 ECC */
    @JvmStatic
    fun getStrategyBySignAlg(signAlg: String?): CryptoStrategy = when (signAlg) {
        null, "", CryptoStrategyFactory.Constants.SIGN_ECDSA -> eccStrategy
        CryptoStrategyFactory.Constants.SIGN_SM2 -> smStrategy
        else -> {
            Log.w(TAG, "Unknown sign_alg: $signAlg, defaulting to ECC")
            eccStrategy
        }
    }

    /** 根据 key_alg 字段值选择对应的对称加密策略；null 或空串直接使用 ECC */
    @JvmStatic
    fun getStrategyByKeyAlg(keyAlg: String?): CryptoStrategy = when (keyAlg) {
        null, "", CryptoStrategyFactory.Constants.KEY_AES_256_CBC -> eccStrategy
        CryptoStrategyFactory.Constants.KEY_SM4_CBC -> smStrategy
        else -> {
            Log.w(TAG, "Unknown key_alg: $keyAlg, defaulting to ECC")
            eccStrategy
        }
    }

    /**
     * 从密钥绑定记录中获取适合的对称加密策略。
     *
     * 优先使用 keyAlg 字段，缺失或为空时回退到 encAlg。
     */
    @JvmStatic
    fun getStrategyForKey(keyData: Map<String, Any?>?): CryptoStrategy {
        // The as? cast turns a non-String value into null, so it is handled like a missing key.
        // For example, keyAlg "" with encAlg "BASE64_OVER_SM2PKE" selects SM, and a null map
        // selects ECC.
        val keyAlg = keyData?.get("keyAlg") as? String
        if (!keyAlg.isNullOrEmpty()) return getStrategyByKeyAlg(keyAlg)
        // 回退：用 encAlg 选择策略
        val encAlg = keyData?.get("encAlg") as? String
        return getStrategyByEncAlg(encAlg)
    }

    /** 按 key_alg 字符串获取对称加密策略 */
    @JvmStatic
    fun getStrategyForKey(keyAlg: String?): CryptoStrategy = getStrategyByKeyAlg(keyAlg)

    enum class CryptoAlgorithm { ECC, SM }

    /**
     * These strings equal the name constants in EccCryptoStrategy and SmCryptoStrategy, so a name
     * reported by a strategy routes back to that same strategy.
     */
    object Constants {
        // key_alg 字段可识别的算法标识（对称加密）
        const val KEY_SM4_CBC = "SM4_CBC"
        const val KEY_AES_256_CBC = "AES_256_CBC"
        // enc_alg 字段可识别的算法标识（公钥加密）
        const val ENC_SM2PKE = "BASE64_OVER_SM2PKE"
        const val ENC_ECIES = "BASE64_OVER_ECIES"
        // sign_alg 字段可识别的算法标识
        const val SIGN_SM2 = "BASE64_OVER_SM2"
        const val SIGN_ECDSA = "BASE64_OVER_ECDSA256"
        // algorithm 字段可识别的算法标识
        const val ALG_SM2 = "SM2"
        const val ALG_ECC_256 = "ECC-256"
    }
}
