/*
 * Digest algorithms, each with the integer code it is sent as.
 */
package com.ant.dt.security.crypto;

public enum MD {
    MD5(1),
    SHA1(2),
    SHA256(3),
    SM3(4),
    ;

    public final int nid;

    MD(int nid) {
        this.nid = nid;
    }
}
