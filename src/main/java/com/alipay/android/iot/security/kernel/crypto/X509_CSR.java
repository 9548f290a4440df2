/*
 * Holds a CSR and a private key as byte arrays and returns each as a String decoded with the
 * platform default charset.
 */
package com.alipay.android.iot.security.kernel.crypto;

import com.ant.dt.security.asn1.reflect.ASN1Field;

public class X509_CSR {

    @ASN1Field(order = 1)
    private byte[] csr;

    @ASN1Field(order = 2)
    private byte[] priKey;


    public String getCSR() {
        return new String(csr);
    }

    public String getPriKey() {
        return new String(priKey);
    }

}
