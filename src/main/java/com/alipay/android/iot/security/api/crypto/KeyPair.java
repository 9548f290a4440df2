/*
 * Holds a generated key pair as two public strings, taken from the kernel pair's getters.
 */
package com.alipay.android.iot.security.api.crypto;

public class KeyPair {
    public final String publicKey;
    public final String privateKey;

    public KeyPair(String pub, String priv) {
        this.publicKey = pub;
        this.privateKey = priv;
    }

    public KeyPair(com.alipay.android.iot.security.kernel.crypto.KeyPair kp) {
        this(kp.getPubKey(), kp.getPriKey());
    }
}
