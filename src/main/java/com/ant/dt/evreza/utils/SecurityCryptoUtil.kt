/*
 * Turns a hex string into bytes, each character pair giving one byte with the first character as
 * the high nibble.
 */
package com.ant.dt.evreza.utils

object SecurityCryptoUtil {

    /**
     * 将hexStr十六进制转为byte[]
     * FF 00 00 FF
     * ||
     * -1, 0, 0, -1
     */
    @JvmStatic
    fun hexStr2Bytes(hexStr: String): ByteArray {
        val length = hexStr.length
        val result: ByteArray = ByteArray(length / 2)
        var pos = 0
        while (pos < length) {
            // toByte keeps the low eight bits, so "7F" stays 127 while "80" becomes -128.
            result[pos / 2] = (Character.digit(hexStr[pos], 16) shl 4).plus(Character.digit(hexStr[pos + 1], 16))
                .toByte()
            pos += 2
        }
        return result
    }
}
