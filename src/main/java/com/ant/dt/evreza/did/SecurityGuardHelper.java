/*
 * Stores and reads per-key strings and JSON objects, and every dynamic read and write first makes
 * sure the crypto modules exist. Writes encrypt the text with the dynamic crypto module and save
 * its Base64 form, and reads reverse those steps; JSON objects are serialized on write and parsed
 * on read with fastjson. getStaticString reads from the static store module instead of the
 * preferences. Failures are logged and returned as null or false.
 */
package com.ant.dt.evreza.did;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.blueshield.IDynamicCryptoModule;
import com.alipay.blueshield.IStaticStoreModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ant.dt.base.utils.Base64Utils;
import com.ant.dt.logger.Logger;
import com.ant.dt.storage.SpManager;

/**
 * Strings are kept in the "EvreZa" preferences, encrypted by the dynamic crypto module and
 * Base64-encoded.
 */
public class SecurityGuardHelper {
    private static final String TAG = "SecurityGuardHelper";

    /**
     * Shared by all callers and set together by initSecurityGuardManager; both stay null if
     * obtaining them throws.
     */
    private static IDynamicCryptoModule dynamicCryptoModule;
    private static IStaticStoreModule staticStoreModule;

    private static final String SP_NAME = "EvreZa";

    /**
     * Returns true whether or not the key existed; no crypto module is needed to remove an entry.
     */
    public static boolean clearString(String key) {
        SpManager.removeData(SP_NAME, key);
        return true;
    }

    public static String getDynamicString(String key) {
        if (key == null) {
            return null;
        }
        try {
            initSecurityGuardManager(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (dynamicCryptoModule == null) {
                return null;
            }
            // A missing entry returns null before any Base64 decoding or decryption.
            String stringData = SpManager.getStringData(SP_NAME, key);
            if (stringData == null) {
                return null;
            }
            byte[] encrypted = Base64Utils.decodeToByte(stringData);
            byte[] decrypted = dynamicCryptoModule.decrypt(encrypted);
            if (decrypted == null) {
                return null;
            }
            // Decodes with the platform default charset, the same one putDynamicString encodes
            // with, so text round-trips.
            return new String(decrypted);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "getDynamicStringInternal failed: " + e.getMessage(), e);
            return null;
        }
    }

    public static String getStaticString(String keyAlias) {
        initSecurityGuardManager(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (staticStoreModule == null) {
            return null;
        }
        // Exceptions from getCustomData are not caught here and reach the caller; a null result is
        // only logged.
        String customData = staticStoreModule.getCustomData(keyAlias, "kyt_android_bs");
        if (customData == null) {
            Logger.error("dt_dk_fingerprint", "AntTest-Security", "GetStaticString with nullResult for keyAlias = " + keyAlias, "dt_dk");
        }
        return customData;
    }

    public static JSONObject getString(String key) {
        try {
            // Text that is not a JSON object, or any failure while reading, is logged with the key
            // and returned as null.
            return JSON.parseObject(getDynamicString(key));
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] " + ("无线保镖读数据异常：" + e.getMessage() + " [" + key + "]"), "dt_dk");
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls do not both look up the modules. The lookup runs only
     * while both are null, so once either module is set no further attempt is made.
     */
    public static synchronized void initSecurityGuardManager(Context context) {
        if (dynamicCryptoModule == null && staticStoreModule == null) {
            try {
                dynamicCryptoModule = TrustedTerminalManager.getInstance(context, "kyt_android_bs").getModule(IDynamicCryptoModule.class);
                staticStoreModule = TrustedTerminalManager.getInstance(context, "kyt_android_bs").getModule(IStaticStoreModule.class);
            } catch (Throwable th) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] initSecurityGuardManager failed: " + th.getMessage(), "dt_dk");
            }
        }
    }


    public static boolean putDynamicString(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        try {
            initSecurityGuardManager(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (dynamicCryptoModule == null) {
                return false;
            }
            // Encrypts the platform-default bytes of the text; a null result from encrypt reports
            // false without writing.
            byte[] encrypt = dynamicCryptoModule.encrypt(value.getBytes());
            if (encrypt == null) {
                return false;
            }
            return SpManager.putData(SP_NAME, key, Base64Utils.encodeToString(encrypt));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "putDynamicString failed: " + e.getMessage(), e);
            return false;
        }
    }

    public static boolean putString(String key, JSONObject value) {
        // A null value throws here, before putDynamicString's own null checks.
        return putDynamicString(key, value.toString());
    }
}
