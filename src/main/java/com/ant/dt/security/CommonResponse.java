/*
 * Parses a little-endian response buffer into a result code and a payload. The buffer starts with
 * a 16-byte header: magic, version, state and payload size, each a 4-byte int, followed by the
 * payload bytes. Parsing never throws for bad input. A null buffer or one shorter than 16 bytes
 * sets magic and version to -1 and gives STATE_INVALID_BUF_SIZE. A magic or version mismatch gives
 * STATE_ERROR_UNKNOWN. A bad size also gives STATE_INVALID_BUF_SIZE. In every failure case the
 * payload is empty, so callers check isSuccessful before reading the payload.
 */
package com.ant.dt.security;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonResponse {
    public static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    public static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;

    public static final int STATE_INVALID_BUF_SIZE = 0x32000001;
    public static final int STATE_ERROR_UNKNOWN = 0x32000002;

    /**
     * Caps the declared payload at 2 * 1024 * 1024 = 2097152 bytes.
     */
    private static final int MAX_BUF_SIZE = 2 * 1024 * 1024;
    public static final int STATE_INVOKE_SUCCESS = 0x72000000;

    private final int magic;
    private final int version;
    private final int result;
    private final byte[] payload;

    public CommonResponse(byte[] buf) {
        if (buf != null && buf.length >= 16) {
            ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            this.magic = buffer.getInt();
            this.version = buffer.getInt();
            if (this.magic == IFAA_MESSAGE_MAGIC && this.version == DEFUALT_IFAA_MESSAGE_VERSION) {
                // State and size are read only after the header matches; otherwise they stay
                // unread.
                int state = buffer.getInt();
                int size = buffer.getInt();
                // Rejects negative sizes, sizes over the cap and sizes larger than the bytes left
                // after the 16-byte header. For example, a 20-byte buffer allows at most 4 bytes.
                if (size < 0 || size > MAX_BUF_SIZE || size > buffer.remaining()) {
                    this.result = STATE_INVALID_BUF_SIZE;
                    this.payload = new byte[0];
                } else {
                    this.result = state;
                    this.payload = new byte[size];
                    // Copies exactly size bytes, so any trailing bytes after the payload are
                    // ignored.
                    buffer.get(this.payload);
                }
            } else {
                this.result = STATE_ERROR_UNKNOWN;
                this.payload = new byte[0];
            }
        } else {
            this.magic = -1;
            this.version = -1;
            this.result = STATE_INVALID_BUF_SIZE;
            this.payload = new byte[0];
        }
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getResultCode() {
        return this.result;
    }

    public boolean isSuccessful() {
        return this.result == STATE_INVOKE_SUCCESS;
    }

    /**
     * Reads the first 4 payload bytes as a little-endian int. With fewer than 4 bytes it returns
     * the STATE_INVALID_BUF_SIZE constant instead.
     */
    public int payloadAsInt() {
        if (this.payload.length < 4) {
            return STATE_INVALID_BUF_SIZE;
        } else {
            return ByteBuffer.wrap(this.payload).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
    }

    public String payloadAsString() {
        // Decodes the bytes with the platform default charset.
        return new String(this.payload);
    }
}
