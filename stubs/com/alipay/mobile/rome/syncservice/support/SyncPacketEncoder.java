// Stand-in for the sync service's SyncPacketEncoder: the sync packet format. A packet is a
// three-byte header (version, then the op code in two bytes, big-endian) and a body, here the
// message's fields as a UTF-8 JSON object. Also the small helpers the sync tables use.
package com.alipay.mobile.rome.syncservice.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;

import java.nio.charset.StandardCharsets;

public class SyncPacketEncoder {
    public static final byte VERSION = 1;

    private SyncPacketEncoder() {
    }

    /** The op code of packet, or -1 when it has no header. */
    public static int parseOpCode(byte[] packet) {
        if (packet == null || packet.length < 3) {
            return -1;
        }
        return ((packet[1] & 0xff) << 8) | (packet[2] & 0xff);
    }

    public static <T> T decode(byte[] body, Class<T> type) {
        return JSON.parseObject(new String(body, StandardCharsets.UTF_8), type);
    }

    public static byte[] encode(Object body, int opCode) {
        byte[] json = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[3 + json.length];
        packet[0] = VERSION;
        packet[1] = (byte) (opCode >> 8);
        packet[2] = (byte) opCode;
        System.arraycopy(json, 0, packet, 3, json.length);
        return packet;
    }

    /** The user the link speaks for. */
    public static String getUserId() {
        return LongLinkAppInfo.getInstance().getUserId();
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** A business type within a key, e.g. "SYNC-DATA" and "a1" give "SYNC-DATA.a1". */
    public static String buildBizType(String bizType, String bizKey) {
        return bizType + "." + bizKey;
    }
}
