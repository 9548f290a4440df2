/*
 * Keeps byte values in a private SharedPreferences file, encrypting each value with the
 * SecurityGuard dynamic data component before storing it. Both key and ciphertext are stored as
 * Base64 text, and read reverses write: look up, Base64-decode, decrypt. Failures come back as
 * null or false rather than exceptions.
 */
package com.alipay.android.iot.security.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * @apiNote RFS 使用加密存储
 */
public class RFS {
    /**
     * The file name is the class's full name, so moving or renaming the class points reads at a
     * different, empty file.
     */
    private static final String SP_NAME = RFS.class.getName();

    public static byte[] read(byte[] key) {
        if (key == null) {
            return null;
        }

        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }

        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // The Base64 text of the key is the preference key, so write, read and remove must all
            // use the same DEFAULT flags to reach the same entry.
            String valueStr = sp.getString(Base64.encodeToString(key, Base64.DEFAULT), null);
            if (valueStr == null) {
                return null;
            }
            // A decryption SecException yields null, the same result as a missing entry.
            return securityGuardManager.getDynamicDataEncryptComp().dynamicDecryptByteArray(Base64.decode(valueStr, Base64.DEFAULT));
        } catch (SecException ignore) {
        }
        return null;
    }

    public static boolean remove(byte[] key) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() updates memory at once and writes to disk in the background; true is returned
        // whether or not the key existed.
        sp.edit().remove(Base64.encodeToString(key, Base64.DEFAULT)).apply();
        return true;
    }

    public static boolean write(byte[] key, byte[] value) {
        if (key == null || value == null) {
            return false;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }

        byte[] encrypted = null;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            // Encryption runs before preferences are touched, so a failure leaves any earlier
            // value in place.
            encrypted = securityGuardManager.getDynamicDataEncryptComp().dynamicEncryptByteArray(value);
        } catch (SecException ignore) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(Base64.encodeToString(key, Base64.DEFAULT), Base64.encodeToString(encrypted, Base64.DEFAULT)).apply();
        return true;
    }
}
