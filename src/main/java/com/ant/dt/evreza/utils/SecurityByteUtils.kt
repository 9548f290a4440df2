/*
 * Decodes a hex string two characters per byte, high nibble first, so "1A" gives 26.
 */
package com.ant.dt.evreza.utils

object SecurityByteUtils {

    /**
     * 十六进制字符串转字节数组
     */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        val length = hex.length
        val result = ByteArray(length / 2)
        var i = 0
        // The input must have an even length, since with an odd length the last hex[i + 1] is past
        // the end and throws.
        while (i < length) {
            result[i / 2] = (Character.digit(hex[i], 16) shl 4).plus(Character.digit(hex[i + 1], 16))
                .toByte()
            i += 2
        }
        return result
    }
}
