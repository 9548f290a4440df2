/*
 * Carries a command and its payload as an ASN.1 SEQUENCE whose field order follows the @ASN1Field
 * order values, matching the layout above. The default magic and version equal those of the binary
 * CommonRequest.
 */
package com.alipay.android.iot.security.kernel;

import com.ant.dt.security.asn1.ASN1Object;
import com.ant.dt.security.asn1.reflect.ASN1Field;

/**
 * @apiNote
 * <pre>
 *     CommonRequestV1 ::= SEQUENCE {
 *     magic            Integer,
 *     version         Integer,
 *     cmd Integer,
 *     payload OCTECT_STRING
 * }
 * </pre>
 */
public class ASN1CommonRequest extends ASN1Object {
    private static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;
    private static final int IFAA_MESSAGE_MAGIC = 0x20191218;

    @ASN1Field(order = 1)
    private final int magic;
    @ASN1Field(order = 2)
    private final int version;
    @ASN1Field(order = 3)
    private final int cmd;

    @ASN1Field(order = 4)
    private final byte[] payload;

    /**
     * Fills in the fixed magic and message version 1.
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
