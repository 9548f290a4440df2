/*
 * Encodes a request as a flat little-endian byte array instead of ASN.1. The layout is magic,
 * version and command as three 4-byte ints, followed by the raw data bytes.
 */
package com.ant.dt.security;

import com.ant.dt.security.asn1.Encodable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonRequest implements Encodable  {
    public static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    public static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;

    private final int magic;
    private final int version;
    private final int cmd;
    private final byte[] data;
    private ByteBuffer buffer;

    public CommonRequest(int cmd, byte[] data) {
        this(IFAA_MESSAGE_MAGIC, DEFUALT_IFAA_MESSAGE_VERSION, cmd, data);
    }

    public CommonRequest(int magic, int version, int cmd, byte[] data) {
        this.magic = magic;
        this.version = version;
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public byte[] getEncoded() {
        // The array is built on the first call and reused afterwards.
        if (buffer == null) {
            // Allocates 12 bytes for the three ints plus the data length, so 4 data bytes give a
            // 16-byte array.
            buffer = ByteBuffer.allocate(12 + this.data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(this.magic).putInt(this.version).putInt(this.cmd).put(data);
        }
        return buffer.array();
    }
}
