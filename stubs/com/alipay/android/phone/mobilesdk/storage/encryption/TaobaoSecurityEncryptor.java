// Stand-in for the mPaaS storage TaobaoSecurityEncryptor, done with JDK crypto. Encryption is
// deterministic (the same input gives the same output, so encrypted keys can be looked up):
// AES-CBC whose IV is the first 16 bytes of HMAC-SHA256 of the plaintext, output IV || ciphertext.
// Each app name has its own random key, made once and kept in private SharedPreferences.
// Failures give null; String forms are Base64 of the byte forms.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TaobaoSecurityEncryptor {
    private static final String PREFS = "TaobaoSecurityEncryptor";
    private static final String DEFAULT_APP = "default";
    private static final int IV_LENGTH = 16;

    public static byte[] encrypt(Context context, byte[] data) {
        return encrypt(context, data, DEFAULT_APP);
    }

    public static byte[] decrypt(Context context, byte[] data) {
        return decrypt(context, data, DEFAULT_APP);
    }

    public static String encrypt(Context context, String data) {
        if (data == null) {
            return null;
        }
        byte[] out = encrypt(context, data.getBytes(StandardCharsets.UTF_8), DEFAULT_APP);
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String data) {
        if (data == null) {
            return null;
        }
        byte[] in;
        try {
            in = Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] out = decrypt(context, in, DEFAULT_APP);
        return out == null ? null : new String(out, StandardCharsets.UTF_8);
    }

    public static byte[] encrypt(Context context, byte[] data, String appName) {
        if (context == null || data == null) {
            return null;
        }
        try {
            byte[] key = key(context, appName);
            byte[] iv = Arrays.copyOf(mac(key, data), IV_LENGTH);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Null when the data was not made by encrypt with this key (the IV check fails). */
    public static byte[] decrypt(Context context, byte[] data, String appName) {
        if (context == null || data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            byte[] key = key(context, appName);
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            if (!MessageDigest.isEqual(iv, Arrays.copyOf(mac(key, plain), IV_LENGTH))) {
                return null;
            }
            return plain;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    // 32 random bytes: the first half keys AES, the second half keys the HMAC.
    private static synchronized byte[] key(Context context, String appName) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = "key_" + (appName == null ? DEFAULT_APP : appName);
        String stored = prefs.getString(name, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        prefs.edit().putString(name, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }

    private static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, 16, 16, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
