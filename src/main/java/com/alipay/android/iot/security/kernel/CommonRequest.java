/*
 * Encodes a command message as a little-endian binary header of magic, version and cmd, four bytes
 * each, followed by the raw data. The encoding is built on the first call and cached.
 */
package com.alipay.android.iot.security.kernel;

import com.ant.dt.security.asn1.Encodable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @apiNote
 * <pre>
 * typedef struct common_request_message_t {
 *     unsigned int magic;
 *     unsigned int version;
 *     unsigned int cmd;
 *     unsigned char data[];
 * } common_request_message_t;
 *
 * </pre>
 */
public class CommonRequest implements Encodable {
    public static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;
    public static final int IFAA_MESSAGE_MAGIC = 0x20191218;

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
        if (buffer == null) {
            // 12 header bytes plus the data: 5 data bytes give a 17-byte message with the data
            // starting at offset 12.
            buffer = ByteBuffer.allocate(12 + data.length)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(magic)
                    .putInt(version)
                    .putInt(cmd)
                    .put(data);
        }
        // array() hands out the buffer's backing array, so a caller changing it also changes what
        // later calls return.
        return buffer.array();
    }
}
