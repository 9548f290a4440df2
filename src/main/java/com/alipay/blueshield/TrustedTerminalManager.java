/*
 * Hands out crypto, signing and store modules from one manager per auth code, using only JDK and
 * Android classes. getInstance keys managers by auth code, and getModule creates each module once
 * and caches it on its manager. Both ciphers share seal and open, which use AES-GCM with a random
 * IV written in front of the ciphertext. The dynamic cipher uses a random key stored per auth code
 * in SharedPreferences, and the static one a key hashed from its arguments.
 */
package com.alipay.blueshield;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.HashUtil;

/**
 * Blue Shield entry point: one manager per auth code, handing out the modules below, all done
 * with JDK crypto. Unknown module classes give null.
 */
public class TrustedTerminalManager {
    private static final String STATIC_STORE_ASSET = "blueshield_static.properties";
    private static final String DYNAMIC_KEY_PREFS = "blueshield_dynamic";
    /**
     * Length in bytes of the IV that seal writes in front of each ciphertext and open reads back.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static final Map<String, TrustedTerminalManager> INSTANCES = new HashMap<>();

    private final Context context;
    private final String authCode;
    private final Map<Class<?>, Object> modules = new HashMap<>();

    private TrustedTerminalManager(Context context, String authCode) {
        this.context = context;
        this.authCode = authCode;
    }

    public static synchronized TrustedTerminalManager getInstance(Context context, String authCode) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // A null auth code is stored as an empty one, so both reach the same manager.
        String code = authCode == null ? "" : authCode;
        TrustedTerminalManager manager = INSTANCES.get(code);
        if (manager == null) {
            // The application context is used when there is one, so the manager kept in the static
            // map holds no shorter-lived context.
            Context app = context.getApplicationContext();
            manager = new TrustedTerminalManager(app != null ? app : context, code);
            INSTANCES.put(code, manager);
        }
        return manager;
    }

    public synchronized <T> T getModule(Class<T> clazz) {
        Object module = modules.get(clazz);
        // A class that matches no branch below returns null and is not cached.
        if (module == null) {
            if (clazz == IDynamicCryptoModule.class) {
                module = new DynamicCrypto();
            } else if (clazz == IStaticStoreModule.class) {
                module = new StaticStore();
            } else if (clazz == ISafeSignatureModule.class) {
                module = new SafeSignature();
            } else if (clazz == IStaticCryptoModule.class) {
                module = new StaticCrypto();
            } else {
                return null;
            }
            modules.put(clazz, module);
        }
        return clazz.cast(module);
    }

    // AES-GCM, output IV || ciphertext.
    private static byte[] seal(byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh IV on each call means the same key and data give different output every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        // The output is 12 IV bytes, then the data's length, then 16 tag bytes: 5 bytes of data
        // seal to 33.
        byte[] out = new byte[GCM_IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, GCM_IV_LENGTH);
        System.arraycopy(sealed, 0, out, GCM_IV_LENGTH, sealed.length);
        return out;
    }

    private static byte[] open(byte[] key, byte[] data) throws GeneralSecurityException {
        // Input no longer than the IV is refused before the cipher runs; input shorter than IV
        // plus tag still fails in doFinal.
        if (data.length <= GCM_IV_LENGTH) {
            throw new GeneralSecurityException("data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read from the first 12 bytes. A wrong key or altered data fails the tag check
        // with a GeneralSecurityException, which the callers turn into null.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, GCM_IV_LENGTH));
        return cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
    }

    /** A random key made once per auth code and kept in private SharedPreferences (Base64). */
    private class DynamicCrypto implements IDynamicCryptoModule {
        @Override
        public byte[] encrypt(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                return seal(key(), data);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        @Override
        public byte[] decrypt(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                return open(key(), data);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        private byte[] key() {
            // Locks on the class, which every manager shares, so two threads cannot both find no
            // key and store different ones under the same name.
            synchronized (TrustedTerminalManager.class) {
                SharedPreferences prefs = context.getSharedPreferences(DYNAMIC_KEY_PREFS, Context.MODE_PRIVATE);
                String name = "key_" + authCode;
                // Each auth code has its own entry, so data sealed under one auth code won't open
                // under another. Clearing the app's data loses the key, and later decrypts return
                // null.
                String stored = prefs.getString(name, null);
                if (stored != null) {
                    return Base64.decode(stored, Base64.NO_WRAP);
                }
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                // commit writes synchronously, so the key is on disk before any data sealed with
                // it is returned.
                prefs.edit().putString(name, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
                return key;
            }
        }
    }

    /** Key/value pairs from the asset blueshield_static.properties, read once. */
    private class StaticStore implements IStaticStoreModule {
        private Properties values;

        @Override
        public synchronized String getCustomData(String key, String authCode) {
            if (key == null) {
                return null;
            }
            // Loaded once under this module's lock. A missing asset leaves values empty but
            // non-null, so the asset is not tried again and every key gives null.
            if (values == null) {
                values = new Properties();
                try (InputStream in = context.getAssets().open(STATIC_STORE_ASSET);
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    values.load(reader);
                } catch (IOException e) {
                    // No asset: nothing is stored.
                }
            }
            return values.getProperty(key);
        }
    }

    /**
     * 34 HmacSHA1 and 35 HmacSHA256 of the content keyed by the auth code; 99 SHA-256, 96 SM3 and
     * 97 MD5 of "authCode&content". Lower-case hex.
     */
    private class SafeSignature implements ISafeSignatureModule {
        @Override
        public String signString(int algorithm, String appKey, String content) {
            // Signing is refused when the manager's auth code is empty, since that code is the key
            // or salt of every algorithm.
            if (content == null || authCode.isEmpty()) {
                return null;
            }
            // For example, auth code k and content abc give k&abc for the plain digests; the HMACs
            // hash the content alone.
            String salted = authCode + "&" + content;
            try {
                switch (algorithm) {
                    case 34:
                        return hmac("HmacSHA1", content);
                    case 35:
                        return hmac("HmacSHA256", content);
                    case 99:
                        return HashUtil.toHex(MessageDigest.getInstance("SHA-256").digest(salted.getBytes(StandardCharsets.UTF_8)));
                    case 96:
                        return HashUtil.sm3Hash(salted);
                    case 97:
                        return HashUtil.toHex(MessageDigest.getInstance("MD5").digest(salted.getBytes(StandardCharsets.UTF_8)));
                    default:
                        return null;
                }
            } catch (GeneralSecurityException e) {
                // A missing algorithm or a rejected HMAC key gives null, the same as an unknown
                // algorithm.
                return null;
            }
        }

        private String hmac(String algorithm, String content) throws GeneralSecurityException {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(authCode.getBytes(StandardCharsets.UTF_8), algorithm));
            return HashUtil.toHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** AES-GCM under SHA-256("keyIndex|appKey|authCode"); ciphertext travels as Base64. */
    private static class StaticCrypto implements IStaticCryptoModule {
        @Override
        public byte[] encryptBase64(int keyIndex, String appKey, byte[] data, String authCode) {
            if (data == null) {
                return null;
            }
            try {
                // The sealed bytes are Base64-encoded without line breaks: 5 bytes of data become
                // 33 sealed bytes and 44 characters.
                return Base64.encode(seal(key(keyIndex, appKey, authCode), data), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        @Override
        public byte[] decryptBase64(int keyIndex, String appKey, byte[] data, String authCode) {
            if (data == null) {
                return null;
            }
            try {
                // Base64.decode throws IllegalArgumentException on malformed input; it is caught
                // with the cipher errors, so bad input gives null.
                return open(key(keyIndex, appKey, authCode), Base64.decode(data, Base64.NO_WRAP));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        public String encryptStringBase64(int keyIndex, String appKey, String data, String authCode) {
            if (data == null) {
                return null;
            }
            byte[] out = encryptBase64(keyIndex, appKey, data.getBytes(StandardCharsets.UTF_8), authCode);
            // Base64 output is plain ASCII, so US-ASCII decodes it exactly.
            return out == null ? null : new String(out, StandardCharsets.US_ASCII);
        }

        @Override
        public String decryptStringBase64(int keyIndex, String appKey, String data, String authCode) {
            if (data == null) {
                return null;
            }
            byte[] out = decryptBase64(keyIndex, appKey, data.getBytes(StandardCharsets.US_ASCII), authCode);
            return out == null ? null : new String(out, StandardCharsets.UTF_8);
        }

        private static byte[] key(int keyIndex, String appKey, String authCode) throws GeneralSecurityException {
            // This nested class is static, so the auth code here is the argument, not the
            // manager's. For example, key index 3, app key app and auth code c hash "3|app|c", and
            // a null app key enters as "null". The 32-byte digest gives AES-256, and the same
            // arguments give the same key on every install.
            String material = keyIndex + "|" + appKey + "|" + authCode;
            return MessageDigest.getInstance("SHA-256").digest(material.getBytes(StandardCharsets.UTF_8));
        }
    }
}
