/*
 * Static helpers that convert between byte arrays, hex strings and 32- or 16-bit integers, and
 * that hash an elliptic-curve public key with SHA-256. Fixed-width integers are read and written
 * little-endian (lowest byte first), except in bytesToInt2 and intToBytes2, which are big-endian.
 * serverPublicKeyHash uses several of the others in turn: the key's affine X and Y become hex
 * strings, hexStr2BytesR turns them into bytes, generatePubKey frames them with intToBytes and
 * concat, and sha256 returns the digest as lowercase hex. The class keeps no mutable state.
 */
package com.ant.dt.evreza.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class CryptoUtil {
    /**
     * HEX_DIGITS, mChars and HEX_ARRAY hold the same uppercase table, where index n is the digit
     * for nibble n, so the encoders built on it emit uppercase, while bytesToHexString and sha256
     * use Integer.toHexString and emit lowercase.
     */
    public static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final char[] mChars = "0123456789ABCDEF".toCharArray();
    protected static final char[] HEX_ARRAY = CryptoUtil.HEX_DIGITS.toCharArray();

    public static String byte2HexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while(i < bytes.length) {
            // Masking with 0xFF turns the signed byte into 0..255 before the shift, so 0xF3 yields
            // 'F' then '3' rather than a negative index.
            builder.append(CryptoUtil.mChars[(bytes[i] & 0xFF) >> 4]);
            builder.append(CryptoUtil.mChars[bytes[i] & 15]);
            ++i;
        }

        return builder.toString().trim().toUpperCase();
    }

    /**
     * Reads four bytes little-endian from offset; each byte is shifted and then masked, which
     * removes the sign extension of a negative byte. For example {01,02,03,04} gives 0x04030201.
     * offset+3 must be inside the array.
     */
    public static int byteAaaryToInt(byte[] b, int offset) {
        return b[offset + 3] << 24 & 0xFF000000 | b[offset + 2] << 16 & 0xFF0000 | b[offset + 1] << 8 & 0xFF00 | b[offset] & 0xFF;
    }

    public static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while(i < bArray.length) {
            String sTemp = Integer.toHexString(bArray[i] & 0xFF);
            if(sTemp.length() == 1) {
                sb.append('0');
            }

            sb.append(sTemp);
            ++i;
        }

        return sb.toString();
    }

    public static int bytesToInt(byte[] bytes, int startbit) {
        return bytes[startbit] & 0xFF | (bytes[startbit + 1] & 0xFF) << 8 | (bytes[startbit + 2] & 0xFF) << 16 | (bytes[startbit + 3] & 0xFF) << 24;
    }

    /**
     * Big-endian counterpart: {01,02,03,04} starting at index gives 0x01020304.
     */
    public static int bytesToInt2(byte[] arrays, int index) {
        return (arrays[index] & 0xFF) << 24 | (arrays[index + 1] & 0xFF) << 16 | (arrays[index + 2] & 0xFF) << 8 | arrays[index + 3] & 0xFF;
    }

    /**
     * Same little-endian layout and masking as byteAaaryToInt.
     */
    public static int bytesToInt3(byte[] b, int index) {
        return b[index + 3] << 24 & 0xFF000000 | b[index + 2] << 16 & 0xFF0000 | b[index + 1] << 8 & 0xFF00 | b[index] & 0xFF;
    }

    /**
     * Sums every length first so that one exact-size array is allocated, then copies the parts in
     * argument order; no arguments gives an empty array, and a null part throws
     * NullPointerException.
     */
    public static byte[] concat(byte[]... arrays) {
        int size = 0;
        int count = arrays.length;
        int i;
        for(i = 0; i < count; ++i) {
            size += arrays[i].length;
        }

        byte[] allbytes = new byte[size];
        int index = 0;
        int offset = 0;
        while(index < arrays.length) {
            byte[] part = arrays[index];
            System.arraycopy(part, 0, allbytes, offset, part.length);
            offset += part.length;
            ++index;
        }

        return allbytes;
    }

    /**
     * Copies byte by byte; if either range overruns its array, ArrayIndexOutOfBoundsException is
     * thrown partway and the bytes already written stay.
     */
    public static void copy(byte[] dataBytes, int dataOff, int Length, byte[] tempBytes, int tempOff) {
        int len = 0;
        while(len < Length) {
            tempBytes[tempOff + len] = dataBytes[dataOff + len];
            ++len;
        }
    }

    /**
     * Layout is a 4-byte little-endian length of X, the X bytes, then the same for Y. toString(16)
     * drops leading zeros, so a 32-byte X whose top byte is 0x00 comes out 31 bytes long, and its
     * length field records 31.
     */
    public static byte[] generatePubKey(BigInteger affineXbigInt, BigInteger affineYbigInt) {
        String strpubKeyX = affineXbigInt.toString(16);
        String strpubKeyY = affineYbigInt.toString(16);
        byte[] affineXBytes = CryptoUtil.hexStr2BytesR(strpubKeyX);
        byte[] affineYBytes = CryptoUtil.hexStr2BytesR(strpubKeyY);
        return CryptoUtil.concat(CryptoUtil.intToBytes(affineXBytes.length), affineXBytes, CryptoUtil.intToBytes(affineYBytes.length), affineYBytes);
    }

    /**
     * Picks each of length characters from 26 uppercase letters and 10 digits using
     * java.util.Random; a length of 0 or less returns an empty string.
     */
    public static String getRandomString(int length) {
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while(i < length) {
            sb.append(base.charAt(random.nextInt(base.length())));
            ++i;
        }

        return sb.toString();
    }

    /**
     * Returns the position of c in the uppercase table, so only 0-9 and A-F give 0..15.
     */
    private static byte hexChartoByte(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    /**
     * Strips spaces and uppercases before pairing digits; l rounds down, so an odd trailing digit
     * is ignored: "0a 1B5" becomes 0A1B5 and yields {0x0A, 0x1B}. A non-hex pair makes
     * Integer.decode throw NumberFormatException.
     */
    public static byte[] hexStr2Bytes(String strhex) {
        String str = strhex.trim().replace(" ", "").toUpperCase(Locale.US);
        int l = str.length() / 2;
        byte[] result = new byte[l];
        int i = 0;
        while(i < l) {
            int pos = i * 2;
            // After the increment, pos is the index of the low digit, so the pair is the
            // characters at pos-1 and pos.
            ++pos;
            result[i] = (byte)(Integer.decode("0x" + str.substring(pos - 1, pos) + str.substring(pos, pos + 1)).intValue() & 255);
            ++i;
        }

        return result;
    }

    /**
     * Keeps the exact digit count: "00ff" becomes 0x1000FF, whose bytes are {0x10,0x00,0xFF}, and
     * dropping the first gives {0x00,0xFF}. An odd count gains a zero high nibble: "abc" gives
     * {0x0A,0xBC}.
     */
    public static byte[] hexStr2BytesR(String strhex) {
        byte[] bytes;
        // the "10" prefix keeps leading zero nibbles; the extra leading byte is dropped below
        String str = "10" + strhex;
        BigInteger bigInt = new BigInteger(str, 16);
        bytes = bigInt.toByteArray();
        byte[] bigInteger = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, bigInteger, 0, bytes.length - 1);
        return bigInteger;
    }

    /**
     * Expects an even-length string of hex digits in either case; with an odd length the last
     * substring runs past the end and throws.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] byteData = new byte[hexString.length() / 2];
        int index = 0;
        while(index < hexString.length()) {
            byteData[index / 2] = (byte)Integer.parseInt(hexString.substring(index, index + 2), 16);
            index += 2;
        }

        return byteData;
    }

    public static byte[] hexToBytes(String hexString) {
        int odd = 1;
        // odd stays 1 only when the length is odd, in which case a leading 0 is added, so "abc" is
        // read as 0ABC and gives {0x0A, 0xBC}.
        if(hexString.length() % 2 != odd) {
            odd = 0;
        }

        if(odd != 0) {
            hexString = "0" + hexString;
        }

        hexString = hexString.toUpperCase();
        int nBytes = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[nBytes];
        int i = 0;
        while(i < nBytes) {
            bytes[i] = (byte)((CryptoUtil.hexChartoByte(hexChars[i * 2]) << 4) | CryptoUtil.hexChartoByte(hexChars[i * 2 + 1]));
            ++i;
        }

        return bytes;
    }

    /**
     * intToByteArray and intToBytes give the same little-endian bytes: 0x01020304 becomes
     * {04,03,02,01}.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{((byte)(value & 0xFF)), ((byte)(value >> 8 & 0xFF)), ((byte)(value >> 16 & 0xFF)), ((byte)(value >> 24 & 0xFF))};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{((byte)(value & 0xFF)), ((byte)(value >> 8 & 0xFF)), ((byte)(value >> 16 & 0xFF)), ((byte)(value >> 24 & 0xFF))};
    }

    /**
     * Big-endian: 0x01020304 becomes {01,02,03,04}. The shift after masking can fill the upper
     * bits with sign bits, but the byte cast discards them.
     */
    public static byte[] intToBytes2(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)((value & 0xFF000000) >> 24);
        result[1] = (byte) ((value & 0xFF0000) >> 16);
        result[2] = (byte)((value & 0xFF00) >> 8);
        result[3] = (byte)(value & 0xFF);
        return result;
    }

    /**
     * Joins the selected words as uppercase hex separated by ^. For 16 bytes with AA BB CC DD at
     * 4-7 and 11 22 33 44 at 12-15, the result is AABBCCDD^11223344.
     */
    public static String listByte2HexStr(byte[] value_array) {
        // Because the length is a multiple of 4, any offset below the length has three more bytes
        // after it, so reading a word stays in bounds.
        if(value_array.length % 4 != 0) {
            throw new RuntimeException("array:" + Arrays.toString(value_array) + " | " + value_array.length);
        }

        // takes the second 4-byte word of every 8-byte pair
        ArrayList<byte[]> words = new ArrayList<>();
        int offset;
        for(offset = 4; offset < value_array.length; offset += 8) {
            byte[] word = new byte[4];
            int j = 0;
            while(j < 4) {
                word[j] = value_array[offset + j];
                ++j;
            }

            words.add(word);
        }

        StringBuilder builder = new StringBuilder();
        for(byte[] word : words) {
            builder.append(CryptoUtil.byte2HexStr(word));
            builder.append("^");
        }

        // Drops the trailing separator; input shorter than 8 bytes adds no words, and this call
        // then throws on the empty builder.
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * Hashes the length-prefixed bytes from generatePubKey, so any value compared with this hash
     * must frame X and Y the same way.
     */
    public static String serverPublicKeyHash(ECPublicKey pubKey) {
        return CryptoUtil.sha256(CryptoUtil.generatePubKey(pubKey.getW().getAffineX(), pubKey.getW().getAffineY()));
    }

    /**
     * Returns a 64-character lowercase hex digest, or null after printing the stack trace if
     * SHA-256 is unavailable.
     */
    public static String sha256(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bytes);
            return CryptoUtil.bytesToHexString(md.digest());
        }catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the platform default charset, so "AB" gives 4142 but non-ASCII text can encode
     * differently on other platforms.
     */
    public static String str2HexStr(String str) {
        StringBuilder builder = new StringBuilder();
        byte[] bs = str.getBytes();
        int i = 0;
        while(i < bs.length) {
            builder.append(CryptoUtil.mChars[(bs[i] & 0xFF) >> 4]);
            builder.append(CryptoUtil.mChars[bs[i] & 15]);
            ++i;
        }

        return builder.toString().trim();
    }

    /**
     * Reads len bytes as a big-endian two's-complement number, so a first byte of 0x80 or more
     * gives a negative value.
     */
    public static BigInteger toBigInteger(byte[] b, int offset, int len) {
        byte[] newByte = new byte[len];
        System.arraycopy(b, offset, newByte, 0, len);
        return new BigInteger(newByte);
    }

    public static byte[] toBytes(int value) {
        byte[] result = new byte[4];
        CryptoUtil.write(value, result, 0);
        return result;
    }

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        int i = 0;
        while(i < bytes.length) {
            int value = bytes[i] & 0xFF;
            int pos = i * 2;
            chars[pos] = CryptoUtil.HEX_ARRAY[value >>> 4];
            chars[pos + 1] = CryptoUtil.HEX_ARRAY[value & 15];
            ++i;
        }

        return new String(chars);
    }

    public static int toInt(byte[] bytes) {
        return CryptoUtil.toInt(bytes, 0);
    }

    /**
     * Little-endian; + gives the same result as | because the shifted bytes never overlap.
     */
    public static int toInt(byte[] b, int off) {
        return ((b[off + 3] & 0xFF) << 24) + ((b[off + 2] & 0xFF) << 16) + ((b[off + 1] & 0xFF) << 8) + (b[off] & 0xFF);
    }

    public static BigInteger toBigInteger(byte[] b) {
        return new BigInteger(b);
    }

    public static int toUInt16(byte[] bytes) {
        return CryptoUtil.toUInt16(bytes, 0);
    }

    /**
     * Unsigned 16-bit little-endian read in 0..65535: {0x34,0x12} gives 0x1234.
     */
    public static int toUInt16(byte[] b, int off) {
        return ((b[off + 1] & 0xFF) << 8) + (b[off] & 0xFF);
    }

    public static void write(byte[] src, int len, byte[] dst, int off) {
        int i = 0;
        while(i < len) {
            dst[off + i] = src[i];
            ++i;
        }
    }

    /**
     * Inverse of toInt(b, off): writes the lowest byte first, and offset+3 must fit in buf.
     */
    public static void write(int value, byte[] buf, int offset) {
        buf[offset] =(byte)(value & 0xFF);
        buf[offset + 1] =(byte)(value >> 8 & 0xFF);
        buf[offset + 2] =(byte)(value >> 16 & 0xFF);
        buf[offset + 3] =(byte)(value >> 24 & 0xFF);
    }

    /**
     * Keeps only the low 16 bits of value, lowest byte first.
     */
    public static void writeUInt16(int value, byte[] buf, int offset) {
        buf[offset] =(byte)(value & 0xFF);
        buf[offset + 1] =(byte)(value >> 8 & 0xFF);
    }
}
