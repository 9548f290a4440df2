package com.ant.dt.base.utils;

import java.util.HexFormat;

public class ByteUtils {

    /**
     * Hex text of either case to bytes; an odd length or a non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
