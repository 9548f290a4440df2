package com.alipay.android.iot.security.kernel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @apiNote
 * <pre>
 *
 * typedef struct common_result_message_t {
 *     unsigned int magic;
 *     unsigned int version;
 *     int rc;
 *     unsigned int len;
 *     unsigned char data[];
 * } common_result_message_t;
 *
 * </pre>
 *
 */
public class CommonResponse {
    public static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;
    public static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    public static final int STATE_INVOKE_SUCCESS = 0x72000000; //表示ca调用成功
    public static final int STATE_INVALID_BUF_SIZE = 0x32000001; //invalid buf size
    public static final int STATE_ERROR_UNKNOWN = 0x32000002; //	未知错误，请稍后重试

    /**
     * Upper bound on the declared payload length (2 MiB), checked before allocating.
     */
    private static final int MAX_BUF_SIZE = 2 * 1024 * 1024;

    private final int magic;
    private final int version;
    private final int result;
    private final byte[] payload;

    /**
     * Input shorter than the 16-byte header maps to STATE_INVALID_BUF_SIZE. An unknown magic or
     * version maps to STATE_ERROR_UNKNOWN. Both cases get an empty payload.
     */
    public CommonResponse(byte[] data) {
        if (data == null || data.length < 16) {  // 至少需要完整的消息头
            magic = -1;
            version = -1;
            result = STATE_INVALID_BUF_SIZE;
            payload = new byte[0];
            return;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        magic = buffer.getInt();
        version = buffer.getInt();
        if (magic != IFAA_MESSAGE_MAGIC || version != DEFUALT_IFAA_MESSAGE_VERSION) { // 未知 response
            result = STATE_ERROR_UNKNOWN;
            payload = new byte[0];
            return;
        }

        int resultCode = buffer.getInt();
        int len = buffer.getInt();
        // len comes from the response itself. Capping it keeps a bad header from forcing a huge
        // allocation; a negative len, or one past the bytes received, is as bad.
        if (len < 0 || len > MAX_BUF_SIZE || len > buffer.remaining()) {
            result = STATE_INVALID_BUF_SIZE;
            payload = new byte[0];
            return;
        }

        result = resultCode;
        payload = new byte[len];
        buffer.get(payload);

    }

    public byte[] getPayload() {
        return payload;
    }

    public int getResultCode() {
        return result;
    }

    public boolean isSuccessful() {
        return result == STATE_INVOKE_SUCCESS;
    }

    /**
     * Reads the first 4 payload bytes as little-endian. A shorter payload returns
     * STATE_INVALID_BUF_SIZE, which looks the same as a payload holding that value.
     */
    public int payloadAsInt() {
        if (payload.length < 4) {
            return STATE_INVALID_BUF_SIZE;
        }
        return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Decodes with the platform default charset, matching how SecurityStorage encodes values.
     */
    public String payloadAsString() {
        return new String(payload);
    }

}
