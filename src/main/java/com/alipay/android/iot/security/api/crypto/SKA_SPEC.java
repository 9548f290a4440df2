/*
 * Names each symmetric cipher as one value, which symmetricEncrypt and symmetricDecrypt split into
 * a kernel cipher mode and a padding. It repeats AES_SPEC's padded AES values without the short
 * deprecated names and adds one SM4 value.
 */
package com.alipay.android.iot.security.api.crypto;

import com.alipay.android.iot.security.kernel.crypto.PADDING;
import com.alipay.android.iot.security.kernel.crypto.SKA;

/**
 * Supported Symmetric Key Algorithm
 */
public enum SKA_SPEC {

    /**
     * AES spec with Padding
     */
    AES_128_ECB_PKCS7Padding,
    AES_128_ECB_NoPadding,
    AES_256_ECB_PKCS7Padding,
    AES_256_ECB_NoPadding,

    AES_128_CBC_PKCS7Padding,
    AES_128_CBC_NoPadding,
    AES_256_CBC_PKCS7Padding,
    AES_256_CBC_NoPadding,

    /**
     * AES spec for GCM mode
     */
    AES_128_GCM,
    AES_256_GCM,

    /**
     * SM4 spec
     */
    SM4_CBC_PKCS7Padding;

    /**
     * Padding never changes the mode: AES_256_ECB_PKCS7Padding and AES_256_ECB_NoPadding both give
     * SKA.AES_256_ECB.
     */
    public SKA algorithm() {
        switch (this) {
            case AES_128_ECB_PKCS7Padding:
            case AES_128_ECB_NoPadding:
                return SKA.AES_128_ECB;
            case AES_256_ECB_PKCS7Padding:
            case AES_256_ECB_NoPadding:
                return SKA.AES_256_ECB;
            case AES_128_CBC_PKCS7Padding:
            case AES_128_CBC_NoPadding:
                return SKA.AES_128_CBC;
            case AES_256_CBC_PKCS7Padding:
            case AES_256_CBC_NoPadding:
                return SKA.AES_256_CBC;
            case AES_128_GCM:
                return SKA.AES_128_GCM;
            case AES_256_GCM:
                return SKA.AES_256_GCM;
            // SM4 has one value here, so it maps only to SKA.SM4_CBC.
            case SM4_CBC_PKCS7Padding:
                return SKA.SM4_CBC;
            default:
                throw new RuntimeException("Unknown symmetric key algorithm spec: " + this.name());
        }
    }

    /**
     * The five PKCS7Padding names, SM4 included, give PKCS7Padding; the four NoPadding names and
     * both GCM values give NoPadding.
     */
    public PADDING padding() {
        switch (this) {
            case AES_128_ECB_PKCS7Padding:
            case AES_256_ECB_PKCS7Padding:
            case AES_128_CBC_PKCS7Padding:
            case AES_256_CBC_PKCS7Padding:
            case SM4_CBC_PKCS7Padding:
                return PADDING.PKCS7Padding;
            case AES_128_ECB_NoPadding:
            case AES_256_ECB_NoPadding:
            case AES_128_CBC_NoPadding:
            case AES_256_CBC_NoPadding:
            case AES_128_GCM:
            case AES_256_GCM:
                return PADDING.NoPadding;
            default:
                // Unreachable for the eleven constants; a new one needs a case in both switches.
                throw new RuntimeException("Unknown symmetric key algorithm spec: " + this.name());
        }
    }
}
