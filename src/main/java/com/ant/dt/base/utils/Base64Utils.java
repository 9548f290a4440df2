package com.ant.dt.base.utils;

import android.util.Base64;

/**
 * Base64 without line breaks (NO_WRAP), the form keys and ciphertexts are stored and sent in.
 */
public class Base64Utils {

    public static byte[] decodeToByte(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
