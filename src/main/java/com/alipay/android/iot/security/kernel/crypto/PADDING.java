/*
 * Padding modes, each mapped to the integer code in val; PKCS7Padding and RSA_PKCS1_PADDING share
 * the code 1.
 */
package com.alipay.android.iot.security.kernel.crypto;

public enum PADDING {
    NoPadding(0),
    PKCS7Padding(1),
    RSA_PKCS1_PADDING(1),
    RSA_PKCS1_OAEP_PADDING(4),
    RSA_NO_PADDING(3);
    public final int val;

    PADDING(int v) {
        this.val = v;
    }

}
