/*
 * Two ASN.1-mapped byte fields, ordered 1 and 2, exposed as strings decoded with the platform
 * charset.
 */
package com.ant.dt.security.crypto;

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
