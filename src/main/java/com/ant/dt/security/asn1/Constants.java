/*
 * Tag bytes the codec switches on; 48 and 49 are SEQUENCE and SET with the constructed bit set.
 */
package com.ant.dt.security.asn1;

public class Constants {
    public static final int TAG_INTEGER = 2;
    public static final int TAG_NULL = 5;
    public static final int TAG_OCTET_STRING = 4;
    public static final int TAG_SEQUENCE = 48;
    public static final int TAG_SET = 49;
}
