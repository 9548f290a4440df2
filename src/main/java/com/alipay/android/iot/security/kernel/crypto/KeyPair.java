/*
 * Holds a public and a private key as byte arrays and returns each as a String decoded with the
 * platform default charset.
 */
package com.alipay.android.iot.security.kernel.crypto;

import com.ant.dt.security.asn1.reflect.ASN1Field;

public class KeyPair {

    @ASN1Field(order = 1)
    private byte[] pubKey;

    @ASN1Field(order = 2)
    private byte[] priKey;


    public String getPriKey() {
        return new String(priKey);
    }

    public String getPubKey() {
        return new String(pubKey);
    }

}
