/*
 * Maps each AES choice to a kernel cipher mode and a padding, which the deprecated encryptAES and
 * decryptAES pass to CryptoManager as two separate arguments. The four short names without a
 * padding suffix behave like their PKCS7Padding twins.
 */
package com.alipay.android.iot.security.api.crypto;

import com.alipay.android.iot.security.kernel.crypto.PADDING;
import com.alipay.android.iot.security.kernel.crypto.SKA;

@Deprecated
public enum AES_SPEC {
    /**
     * Deprecated enum. all with PKCS7Padding
     *
     * Use @symmetricEncrypt or @symmetricDecrypt instead.
     */
    @Deprecated
    AES_128_ECB,
    @Deprecated
    AES_256_ECB,
    @Deprecated
    AES_128_CBC,
    @Deprecated
    AES_256_CBC,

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
    AES_256_GCM;

    /**
     * Only key size and mode decide the result: AES_128_CBC_NoPadding and AES_128_CBC_PKCS7Padding
     * both give SKA.AES_128_CBC.
     */
    public SKA algorithm() {
        switch (this) {
            case AES_128_ECB:
            case AES_128_ECB_PKCS7Padding:
            case AES_128_ECB_NoPadding:
                return SKA.AES_128_ECB;
            case AES_256_ECB:
            case AES_256_ECB_PKCS7Padding:
            case AES_256_ECB_NoPadding:
                return SKA.AES_256_ECB;
            case AES_128_CBC:
            case AES_128_CBC_PKCS7Padding:
            case AES_128_CBC_NoPadding:
                return SKA.AES_128_CBC;
            case AES_256_CBC:
            case AES_256_CBC_PKCS7Padding:
            case AES_256_CBC_NoPadding:
                return SKA.AES_256_CBC;
            case AES_128_GCM:
                return SKA.AES_128_GCM;
            case AES_256_GCM:
                return SKA.AES_256_GCM;
            default:
                // Every constant has a case above, so this line runs only if a constant is added
                // without one.
                throw new RuntimeException("Unknown AES spec: " + this.name());
        }
    }

    /**
     * The GCM constants give NoPadding, so AES_256_GCM resolves to SKA.AES_256_GCM with NoPadding.
     */
    public PADDING padding() {
        switch (this) {
            case AES_128_ECB:
            case AES_128_ECB_PKCS7Padding:
            case AES_256_ECB:
            case AES_256_ECB_PKCS7Padding:
            case AES_128_CBC:
            case AES_128_CBC_PKCS7Padding:
            case AES_256_CBC:
            case AES_256_CBC_PKCS7Padding:
                return PADDING.PKCS7Padding;
            case AES_128_ECB_NoPadding:
            case AES_256_ECB_NoPadding:
            case AES_128_CBC_NoPadding:
            case AES_256_CBC_NoPadding:
            case AES_128_GCM:
            case AES_256_GCM:
                return PADDING.NoPadding;
            default:
                throw new RuntimeException("Unknown AES spec: " + this.name());
        }
    }
}
