/*
 * Certificate subject name fields, each with an integer NID in nid, the form that NameEntryParam's
 * constructor accepts.
 */
package com.alipay.android.iot.security.kernel.crypto;

/**
 * 证书name部分
 */
public enum X509_NAME_ENTRY {
    commonName(13),
    countryName(14),
    localityName(15),
    stateOrProvinceName(16),
    organizationName(17),
    organizationalUnitName(18),
    emailAddress(48),;
    public final int nid;

    private X509_NAME_ENTRY(int nid) {
        this.nid = nid;
    }
}
