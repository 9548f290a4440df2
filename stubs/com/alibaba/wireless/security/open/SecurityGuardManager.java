// Stand-in for Alibaba SecurityGuard's SecurityGuardManager, done with JDK crypto: signing is
// HMAC-SHA256 (lower-case hex) of the data keyed by the auth code, and dynamic data encryption is
// AES-GCM with a random key made once and kept in the app's private SharedPreferences.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every component is made inside this class from JDK and Android calls, with no native code, so
 * its signatures and ciphertexts come only from the HMAC and AES-GCM code below and will not match
 * those of the real SecurityGuard, whose keys stay inside its native library.
 */
public class SecurityGuardManager {
    private static final int ERROR_NO_AUTH_CODE = 1001;
    private static final int ERROR_BAD_INPUT = 1002;
    private static final int ERROR_UNSUPPORTED = 1003;
    private static final int ERROR_CRYPTO = 1004;
    private static final String KEY_PREFS = "SecurityGuardDynamicKey";
    private static final String KEY_NAME = "aes_key";
    private static final int IV_LENGTH = 12;

    private static SecurityGuardManager instance;

    private final Context context;
    private final ISecureSignatureComponent secureSignature = new SecureSignature();
    private final IAVMPGenericComponent avmp = new Avmp();
    private final IDynamicDataEncryptComponent dynamicDataEncrypt = new DynamicDataEncrypt();

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    /** Null while no context has been given. */
    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null && context != null) {
            Context app = context.getApplicationContext();
            instance = new SecurityGuardManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Only the three components made here are served; any other interface throws SecException with
     * ERROR_UNSUPPORTED, whereas the real manager serves further components such as its static
     * data store.
     */
    public <T> T getInterface(Class<T> clazz) throws SecException {
        for (Object component : new Object[]{secureSignature, avmp, dynamicDataEncrypt}) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        throw new SecException("unsupported interface " + clazz, ERROR_UNSUPPORTED);
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return secureSignature;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return dynamicDataEncrypt;
    }

    static String hmacSha256Hex(String authCode, byte[] data) throws SecException {
        if (authCode == null || authCode.isEmpty()) {
            throw new SecException("auth code is empty", ERROR_NO_AUTH_CODE);
        }
        if (data == null) {
            throw new SecException("no data to sign", ERROR_BAD_INPUT);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(authCode.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new SecException(e.toString(), ERROR_CRYPTO);
        }
    }

    private static class SecureSignature implements ISecureSignatureComponent {
        /** Signs paramMap["INPUT"]. */
        @Override
        public String signRequest(SecurityGuardParamContext paramContext, String authCode) throws SecException {
            String input = paramContext == null || paramContext.paramMap == null ? null : paramContext.paramMap.get("INPUT");
            if (input == null) {
                throw new SecException("no INPUT to sign", ERROR_BAD_INPUT);
            }
            return hmacSha256Hex(authCode, input.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Avmp implements IAVMPGenericComponent {
        @Override
        public IAVMPGenericInstance createAVMPInstance(String authCode, String blockName) throws SecException {
            if (authCode == null || authCode.isEmpty()) {
                throw new SecException("auth code is empty", ERROR_NO_AUTH_CODE);
            }
            return new AvmpInstance(authCode);
        }
    }

    /**
     * Knows the function "sign" with args {type, byte[] data, Integer length, ?, byte[4] errorOut, ?}:
     * it returns the signature as UTF-8 bytes (or a String), and on failure writes the error code
     * little-endian into errorOut.
     */
    private static class AvmpInstance implements IAVMPGenericComponent.IAVMPGenericInstance {
        private final String authCode;

        AvmpInstance(String authCode) {
            this.authCode = authCode;
        }

        @Override
        public <T> T invokeAVMP(String functionName, Class<T> returnType, Object... args) throws SecException {
            byte[] errorOut = args != null && args.length > 4 && args[4] instanceof byte[] ? (byte[]) args[4] : null;
            try {
                if (!"sign".equals(functionName)) {
                    throw new SecException("unknown function " + functionName, ERROR_UNSUPPORTED);
                }
                if (args == null || args.length < 2 || !(args[1] instanceof byte[])) {
                    throw new SecException("no data to sign", ERROR_BAD_INPUT);
                }
                byte[] data = (byte[]) args[1];
                if (args.length > 2 && args[2] instanceof Integer) {
                    int length = (Integer) args[2];
                    if (length < 0 || length > data.length) {
                        throw new SecException("bad data length", ERROR_BAD_INPUT);
                    }
                    data = Arrays.copyOf(data, length);
                }
                String sign = hmacSha256Hex(authCode, data);
                Object result = returnType == String.class ? sign : sign.getBytes(StandardCharsets.UTF_8);
                return returnType.cast(result);
            } catch (SecException e) {
                if (errorOut != null && errorOut.length >= 4) {
                    ByteBuffer.wrap(errorOut).order(ByteOrder.LITTLE_ENDIAN).putInt(e.getErrorCode());
                }
                throw e;
            }
        }
    }

    private class DynamicDataEncrypt implements IDynamicDataEncryptComponent {
        /** Returns IV || ciphertext. */
        @Override
        public byte[] dynamicEncryptByteArray(byte[] data) throws SecException {
            if (data == null) {
                throw new SecException("no data", ERROR_BAD_INPUT);
            }
            try {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
                byte[] sealed = cipher.doFinal(data);
                byte[] out = new byte[IV_LENGTH + sealed.length];
                System.arraycopy(iv, 0, out, 0, IV_LENGTH);
                System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
                return out;
            } catch (GeneralSecurityException e) {
                throw new SecException(e.toString(), ERROR_CRYPTO);
            }
        }

        @Override
        public byte[] dynamicDecryptByteArray(byte[] data) throws SecException {
            if (data == null || data.length <= IV_LENGTH) {
                throw new SecException("no data", ERROR_BAD_INPUT);
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
                return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            } catch (GeneralSecurityException e) {
                throw new SecException(e.toString(), ERROR_CRYPTO);
            }
        }

        private SecretKeySpec key() {
            synchronized (SecurityGuardManager.class) {
                SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY_NAME, null);
                byte[] key;
                if (stored != null) {
                    key = Base64.decode(stored, Base64.NO_WRAP);
                } else {
                    key = new byte[32];
                    new SecureRandom().nextBytes(key);
                    prefs.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
                }
                return new SecretKeySpec(key, "AES");
            }
        }
    }
}
