/*
 * Message digest choices, each mapped to the integer NID held in nid.
 */
package com.alipay.android.iot.security.kernel.crypto;

/**
 * 签名 md
 */
public enum MD {
    MD5(4),
    SHA1(64),
    SHA256(672),
    SM3(1143);

    public final int nid;

    private MD(int nid) {
        this.nid = nid;
    }
}
