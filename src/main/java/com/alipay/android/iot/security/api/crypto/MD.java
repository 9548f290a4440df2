/*
 * Digest choices for sign and verify; convert() returns the kernel digest of the same name.
 */
package com.alipay.android.iot.security.api.crypto;

/**
 * Message Digest Algorithm
 */
public enum MD {
    MD5,
    SHA1,
    SHA256,
    SM3;

    public com.alipay.android.iot.security.kernel.crypto.MD convert() {
        switch (this) {
            case MD5:
                return com.alipay.android.iot.security.kernel.crypto.MD.MD5;
            case SHA1:
                return com.alipay.android.iot.security.kernel.crypto.MD.SHA1;
            case SHA256:
                return com.alipay.android.iot.security.kernel.crypto.MD.SHA256;
            case SM3:
                return com.alipay.android.iot.security.kernel.crypto.MD.SM3;
            default:
                // All four constants have cases, so this throw fires only for a constant added
                // without one.
                throw new RuntimeException("Unknown MD: " + this.name());
        }
    }
}
