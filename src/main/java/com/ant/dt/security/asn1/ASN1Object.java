/*
 * Base class whose final getEncoded always delegates to the reflective ASN1Encoder.
 */
package com.ant.dt.security.asn1;

import com.ant.dt.security.asn1.reflect.ASN1Encoder;

public class ASN1Object implements Encodable {

    @Override
    public final byte[] getEncoded() throws IllegalAccessException {
        return ASN1Encoder.encode(this);
    }
}
