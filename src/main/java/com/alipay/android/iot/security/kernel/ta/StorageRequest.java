/*
 * Builds little-endian byte payloads for storage commands (version, write, read, remove), all sent
 * with request code 6 through CommonRequest. Each factory first length-prefixes its arguments,
 * then the constructor wraps that body in a 12-byte header holding the version, a length, and the
 * sub-command number.
 */
package com.alipay.android.iot.security.kernel.ta;

import com.alipay.android.iot.security.kernel.CommonRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StorageRequest extends CommonRequest {
    private static final int CMD = 6;

    private static final int VERSION_TA = 1;

    private static final int TA_CMD_VERSION = 1;
    private static final int TA_CMD_WRITE = 2;
    private static final int TA_CMD_READ = 3;
    private static final int TA_CMD_REMOVE = 4;

    public StorageRequest(int cmd, byte[] data) {
        // Header is version, then body length plus 4 (counting the sub-command int), then the
        // sub-command. Example: requestRead with a 3-byte key gives a 7-byte body, a 19-byte
        // buffer and a length field of 11.
        super(CMD, ByteBuffer.allocate(data.length + 12).order(ByteOrder.LITTLE_ENDIAN).putInt(VERSION_TA).putInt(data.length + 4).putInt(cmd).put(data).array());
    }


    public static StorageRequest requestRead(byte[] data) {

        // Read and remove share one body layout: a 4-byte key length followed by the key bytes.
        byte[] dataNew = ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).put(data).array();

        return new StorageRequest(TA_CMD_READ, dataNew);
    }
    public static StorageRequest requestRemove(byte[] data) {
        byte[] dataNew = ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).put(data).array();

        return new StorageRequest(TA_CMD_REMOVE, dataNew);
    }

    public static StorageRequest requestVersion() {

        return new StorageRequest(TA_CMD_VERSION, new byte[]{});
    }

    public static StorageRequest requestWrite(byte[] key, byte[] data) {

        // Write body is key length, key, data length, data; the 8 covers the two length ints.
        byte[] dataNew = ByteBuffer.allocate(8 + data.length + key.length).order(ByteOrder.LITTLE_ENDIAN).putInt(key.length).put(key).putInt(data.length).put(data).array();


        return new StorageRequest(TA_CMD_WRITE, dataNew);
    }

}
