/*
 * Stores strings under a group and key in two backends, the TEE-backed SFS and the
 * preference-backed RFS, each switched by Config. Keys are first replaced by an HMAC of the key
 * under the group. Reads try the TEE first and copy what they find into the other backend, so the
 * two converge. The TEE probe runs once per process; the config switches are re-read on every
 * call.
 */
package com.alipay.android.iot.security.framework.storage;

import android.util.Base64;

import com.alipay.android.iot.security.framework.Config;
import com.alipay.android.iot.security.framework.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityStorage {

    /**
     * Result of the one-time TEE probe; null until the first isTeeAvailable call made with TEE
     * enabled.
     */
    private static Boolean available;

    public static boolean save(String group, String key, String value) {
        String hmacKey = combineKey(group, key);
        boolean success = false;
        if (isTeeAvailable()) {
            // Values go in with getBytes() and come back with new String(bytes), both in the
            // platform default charset.
            success = SFS.write(hmacKey.getBytes(), value.getBytes());
        }
        if (isReeOpen()) {
            // With ||, RFS is written only when the TEE write failed or was skipped, so a TEE save
            // can leave an older RFS value until get copies over it.
            success = success || RFS.write(hmacKey.getBytes(), value.getBytes());
        }
        return success;
    }

    public static String get(String group, String key) {
        String hmacKey = combineKey(group, key);
        if (isTeeAvailable()) {
            byte[] bytes = SFS.read(hmacKey.getBytes());
            if (bytes != null) {
                if (isReeOpen()) {
                    RFS.write(hmacKey.getBytes(), bytes);
                }
                return new String(bytes);
            }
        }

        if (isReeOpen()) {
            byte[] bytes = RFS.read(hmacKey.getBytes());
            if (bytes != null) {
                if (isTeeAvailable()) {
                    SFS.write(hmacKey.getBytes(), bytes);
                }
                return new String(bytes);
            }
        }

        return null;
    }

    /**
     * Unlike save, the RFS remove runs even when the TEE remove succeeds.
     */
    public static boolean remove(String group, String key) {
        String hmacKey = combineKey(group, key);
        boolean success = false;
        if (isTeeAvailable()) {
            success = SFS.remove(hmacKey.getBytes());
        }
        if (isReeOpen()) {
            // Putting the RFS call left of || is what keeps it from being short-circuited.
            success = RFS.remove(hmacKey.getBytes()) || success;
        }
        return success;
    }

    public static boolean isTeeAvailable() {
        boolean isTeeOpen = Config.getInstance().storage.isTeeOpen;
        if (!isTeeOpen) {
            return false;
        }

        if (available == null) {
            available = SFS.isAvailable();
            LogUtils.d("isTeeAvailable:" + available);
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("101149")
                    .setBizType("biosecurity")
                    .setLoggerLevel(2)
                    .addExtParam("enabled", String.valueOf(available));
            builder.build().send();

        }
        return available;
    }

    public static String getTaVersion() {
        return SFS.version();
    }


    /**
     * HMAC-SHA256 keyed by the group's bytes over the key's bytes; the 32-byte MAC becomes 44
     * Base64 characters plus the newline that DEFAULT appends.
     */
    public static String combineKey(String group, String key) {
        try {
            String algo = "HmacSHA256";
            Mac sha256 = Mac.getInstance(algo);
            SecretKeySpec secret = new SecretKeySpec(group.getBytes(), algo);
            sha256.init(secret);
            return Base64.encodeToString(sha256.doFinal(key.getBytes()), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // The fallback key is plain concatenation, which differs from the HMAC form, so
            // entries written under one form aren't found under the other.
            return group + key;
        }
    }

    private static boolean isReeOpen() {
        Config config = Config.getInstance();
        return config.storage.isReeOpen;
    }

}
