/*
 * Holds a public and a private key as bytes, numbered 1 and 2 by ASN1Field, and converts them to
 * and from String with the platform default charset.
 */
package com.ant.dt.security.crypto;

import com.ant.dt.security.asn1.reflect.ASN1Field;

public class KeyPair {
    @ASN1Field(order = 0x01)
    private byte[] pubKey;
    @ASN1Field(order = 0x02)
    private byte[] priKey;

    public KeyPair() {
    }

    /**
     * Throws NullPointerException if priKey was never set, as after the no-argument constructor.
     */
    public String getPriKey() {
        return new String(priKey);
    }

    public String getPubKey() {
        return new String(pubKey);
    }

    public KeyPair(String pubKey, String priKey) {
        this.pubKey = pubKey.getBytes();
        this.priKey = priKey.getBytes();
    }
}
