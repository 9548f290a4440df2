/*
 * Marks a field for ASN1Encoder and ASN1Decoder; order sets its ascending position within the
 * SEQUENCE.
 */
package com.ant.dt.security.asn1.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ASN1Field {
    int order();
}
