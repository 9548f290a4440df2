/*
 * Key algorithm named in encrypt, decrypt, sign and verify; convert() returns the kernel ALGORITHM
 * of the same name, so RSA gives ALGORITHM.RSA.
 */
package com.alipay.android.iot.security.api.crypto;

import com.alipay.android.iot.security.kernel.crypto.ALGORITHM;

/**
 * Supported Public Key Infrastructure Algorithms
 */
public enum PKI_ALGORITHM {
    RSA,
    EC,
    SM2;

    public ALGORITHM convert() {
        switch (this) {
            case RSA:
                return ALGORITHM.RSA;
            case EC:
                return ALGORITHM.EC;
            case SM2:
                return ALGORITHM.SM2;
            default:
                throw new RuntimeException("Unknown PKI algorithm: " + this.name());
        }
    }
}
