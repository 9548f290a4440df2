/*
 * Lists the curves a caller may pass to generateKeyEC, and convert() returns the kernel curve of
 * the same name. The kernel sm2 curve has no constant here; generateKeySM2 uses it directly.
 */
package com.alipay.android.iot.security.api.crypto;

/**
 * EC CURVE EnumSpec
 */
public enum EC_CURVE {

    secp256r1,

    secp256k1,

    secp384r1,

    secp521r1,

    secp224r1;

    public com.alipay.android.iot.security.kernel.crypto.EC_CURVE convert() {
        switch (this) {
            case secp256r1:
                return com.alipay.android.iot.security.kernel.crypto.EC_CURVE.secp256r1;
            case secp256k1:
                return com.alipay.android.iot.security.kernel.crypto.EC_CURVE.secp256k1;
            case secp384r1:
                return com.alipay.android.iot.security.kernel.crypto.EC_CURVE.secp384r1;
            case secp521r1:
                return com.alipay.android.iot.security.kernel.crypto.EC_CURVE.secp521r1;
            case secp224r1:
                return com.alipay.android.iot.security.kernel.crypto.EC_CURVE.secp224r1;
            default:
                // Unreachable for the five constants; a new one needs its own case.
                throw new RuntimeException("Unknown curve: " + this.name());
        }
    }
}
