/*
 * ASN.1 request envelope whose four fields are encoded in their ASN1Field order: magic, version,
 * command, payload.
 */
package com.ant.dt.security;

import com.ant.dt.security.asn1.ASN1Object;
import com.ant.dt.security.asn1.reflect.ASN1Field;

/**
 * ASN.1 请求包结构
 *
 */
public class ASN1CommonRequest extends ASN1Object {
    private static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    private static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;

    @ASN1Field(order = 1)
    private final int magic;
    @ASN1Field(order = 2)
    private final int version;
    @ASN1Field(order = 3)
    private final int cmd;
    @ASN1Field(order = 4)
    private final byte[] payload;

    /**
     * Fills in the default magic and version 1, so callers give only the command and payload.
     */
    public ASN1CommonRequest(int cmd, byte[] payload) {
        this(IFAA_MESSAGE_MAGIC, DEFUALT_IFAA_MESSAGE_VERSION, cmd, payload);
    }

    public ASN1CommonRequest(int magic, int version, int cmd, byte[] payload) {
        this.magic = magic;
        this.version = version;
        this.cmd = cmd;
        this.payload = payload;
    }
}
