/*
 * One X509 name entry, stored as an NID plus value bytes; the value String is encoded with the
 * platform default charset, and a null value throws NullPointerException.
 */
package com.alipay.android.iot.security.kernel.crypto;

import com.ant.dt.security.asn1.ASN1Object;
import com.ant.dt.security.asn1.reflect.ASN1Field;

public class NameEntryParam extends ASN1Object {

    @ASN1Field(order = 1)
    private final int nid;
    @ASN1Field(order = 2)
    private final byte[] value;

    public NameEntryParam(final int nid, final String value) {
        this.nid = nid;
        this.value = value.getBytes();
    }

}
