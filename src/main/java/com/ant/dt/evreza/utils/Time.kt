/*
 * Converts between ints and four little-endian bytes, and between byte arrays and uppercase hex
 * text.
 */
package com.ant.dt.evreza.utils

object Time {
    @JvmStatic
    fun bytesToIntLittle(bytes: ByteArray, offset: Int): Int {
        val value: Int
        // Masking each byte with 0xFF stops sign extension, so bytes 01 02 00 00 give 513, and
        // offset + 3 must lie inside the array.
        value = bytes[offset].toInt() and 0xFF or (bytes[offset + 1].toInt() and 0xFF shl 8) or (bytes[offset + 2].toInt() and 0xFF shl 16) or (bytes[offset + 3].toInt() and 0xFF shl 24)
        return value
    }

    @JvmStatic
    fun intToBytesLittle(value: Int): ByteArray {
        val src = ByteArray(4)
        // The least significant byte goes first, so 513 becomes 01 02 00 00 and -1 becomes four FF
        // bytes.
        src[0] = (value and 0xFF).toByte()
        src[1] = (value shr 8 and 0xFF).toByte()
        src[2] = (value shr 16 and 0xFF).toByte()
        src[3] = (value shr 24 and 0xFF).toByte()
        return src
    }


    @JvmStatic
    fun byteToHex(bytes: ByteArray): String {
        //整体转换成一个字符串
        val HEX_CHAR_TABLE = charArrayOf(
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
        )
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // The high nibble is shifted down to index the table, so byte -1 gives "FF".
            sb.append(HEX_CHAR_TABLE[b.toInt() and 0xf0 shr 4])
            sb.append(HEX_CHAR_TABLE[b.toInt() and 0x0f])
        }
        return sb.toString()
    }

    @JvmStatic
    fun hexToByte(hex: String): ByteArray? {
        val len = hex.length
        val bytes = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Needs an even-length input, and Character.digit also accepts lowercase digits.
            bytes[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
        return bytes
    }
}
