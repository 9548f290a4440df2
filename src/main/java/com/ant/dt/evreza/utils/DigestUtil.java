/*
 * Computes an MD5 digest of a string's UTF-8 bytes and encodes byte arrays as lowercase hex.
 */
package com.ant.dt.evreza.utils;

import java.security.MessageDigest;

public class DigestUtil {
    public DigestUtil() {
    }

    /**
     * Returns null, not an empty array, for null or empty input and for any exception, which is
     * swallowed.
     */
    public static byte[] MD5(String s) {
        MessageDigest digest = null;

        try {
            if(s != null && s.length() != 0) {
                digest =  MessageDigest.getInstance("MD5");
                digest.update(s.getBytes("UTF-8"));
                return digest.digest();
            }
        } catch (Exception e) {
            ;
        }

        return null;
    }

    /**
     * Pads each byte to two lowercase digits, so a 16-byte MD5 digest becomes 32 characters; null
     * input throws NullPointerException.
     */
    public static String hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < b.length; ++i) {
            String hexByte = Integer.toHexString(255 & b[i]);
            if(hexByte.length() == 1) {
                hexByte = "0" + hexByte;
            }

            sb.append(hexByte);
        }

        return sb.toString();
    }
}
