/*
 * Contract for objects that produce their own ASN.1 encoding.
 */
package com.ant.dt.security.asn1;

public interface Encodable {

    byte[] getEncoded() throws IllegalAccessException;
}
