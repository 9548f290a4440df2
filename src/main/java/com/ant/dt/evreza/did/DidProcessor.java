/*
 * Runs asymmetric key operations through TeeHandleCmd and keeps one JSON key record per alias
 * through SecurityGuardHelper. A single instance is built by getInstance with the first context
 * and loads the native library baseecc. generateKey gets a key pair from the handler, reads its
 * length-prefixed reply, AES-encrypts the private key with the pin, then saves the record and
 * returns both keys, while restoreKeys saves a record the caller supplies. ecdsaSign and
 * eciesDecrypt need a stored record, decrypt the caller's encrypted private key with that record's
 * pin and pass it to the handler as hex; eciesEncrypt and ecdsaVerify never read the store.
 * Failures are logged and returned as null, false or -1 rather than thrown.
 */
package com.ant.dt.evreza.did;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ant.dt.base.utils.ByteUtils;
import com.ant.dt.evreza.tsm.SymmtricCryptoUtil;
import com.ant.dt.evreza.utils.Time;
import com.ant.dt.logger.Logger;

import java.util.Arrays;

public class DidProcessor {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DidProcessor sInstance;

    /**
     * Assigned after the library load, so it stays null if loadLibrary throws; the instance is
     * still created and cached in that case.
     */
    private Context mContext;

    private DidProcessor(Context context) {
        try {
            System.loadLibrary("baseecc");
            mContext = context;
        } catch (Throwable throwable) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] loadLibrary error | " + throwable.getMessage(), "dt_dk");
        }
    }

    /**
     * Any read or parse exception becomes null, so callers cannot tell a failed read from a
     * missing record.
     */
    private JSONObject getAliasInfo(String alias) {
        try {
            return SecurityGuardHelper.getString(alias);
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] getAliasInfo error | " + e.getMessage(), "dt_dk");
            return null;
        }
    }

    /**
     * Double-checked locking: only the first call builds the instance, so the context passed on
     * any later call is ignored.
     */
    public static DidProcessor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DidProcessor.class) {
                if (sInstance == null) {
                    sInstance = new DidProcessor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The record keeps the pin next to the encrypted private key, and the pin checks in
     * deleteKeys, ecdsaSign and eciesDecrypt read it from here; the alias is both the storage key
     * and a field. Returns whether the store write succeeded.
     */
    private boolean saveKey(String alias, String algorithm, String pin, String pubKey, String priKey) {
        JSONObject keyInfo = new JSONObject();
        keyInfo.put(DidConstants.KEYINFO_ALIAS, alias);
        keyInfo.put(DidConstants.KEYINFO_ALGORITHM, algorithm);
        keyInfo.put(DidConstants.KEYINFO_PRIKEY, priKey);
        keyInfo.put(DidConstants.KEYINFO_PUBKEY, pubKey);
        keyInfo.put(DidConstants.KEYINFO_PIN, pin);
        return SecurityGuardHelper.putString(alias, keyInfo);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean containAlias(String alias) {
        try {
            Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "] containAlias entry  alias= " + alias, "dt_dk");
            if (TextUtils.isEmpty(alias)) {
                Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "] containAlias err  alias is null ", "dt_dk");
                return false;
            }
            JSONObject aliasInfo = getAliasInfo(alias);
            if (aliasInfo != null && !TextUtils.isEmpty(aliasInfo.toJSONString())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "] containAlias err  ", "dt_dk");
            return false;
        }
    }

    /**
     * Returns false when no record exists, when the stored pin or algorithm is empty or differs,
     * or when anything throws; a null pin against a stored pin throws on pin.equals and so also
     * ends as false.
     */
    public boolean deleteKeys(String alias, String algorithm, String pin) {
        boolean deleted = false;
        try {
            JSONObject keyInfo = SecurityGuardHelper.getString(alias);
            if (keyInfo != null) {
                String storedPin = keyInfo.getString(DidConstants.KEYINFO_PIN);
                String storedAlgorithm = keyInfo.getString(DidConstants.KEYINFO_ALGORITHM);
                // Only delete when both the pin and the algorithm match the stored key info
                if (!TextUtils.isEmpty(storedPin) && pin.equals(storedPin) && !TextUtils.isEmpty(storedAlgorithm) && storedAlgorithm.equals(algorithm)) {
                    deleted = SecurityGuardHelper.clearString(alias);
                }
            }
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] restoreKeys error | " + e.getMessage(), "dt_dk");
        }
        return deleted;
    }

    /**
     * The private key used is the encryptedPriKey argument, not the one in the record; the record
     * only supplies the pin that decrypts it, so the argument must have been encrypted with that
     * same pin.
     */
    public byte[] ecdsaSign(String alias, String message, String encryptedPriKey) {
        try {
            if (!containAlias(alias)) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: not contain alias keys info", "dt_dk");
                return null;
            }
            JSONObject aliasInfo = getAliasInfo(alias);
            if (aliasInfo == null) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: local keys info is not broken", "dt_dk");
                return null;
            }
            String pin = aliasInfo.getString(DidConstants.KEYINFO_PIN);
            if (TextUtils.isEmpty(pin)) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: local keys info PING is null", "dt_dk");
                return null;
            }
            // The private key is stored AES-encrypted with the pin; decrypt it before handing it to the TEE
            String priKeyHex = Time.byteToHex(SymmtricCryptoUtil.symmtricCrypto(Time.hexToByte(encryptedPriKey), pin.getBytes(), "AES", 2));
            byte[] response = TeeHandleCmd.getInstance(this.mContext).ecdsaSign(message, priKeyHex);
            if (response != null) {
                // Response layout: little-endian length followed by the signature bytes
                int signLength = Time.bytesToIntLittle(response, 0);
                byte[] buffer = new byte[1024];
                System.arraycopy(response, 4, buffer, 0, signLength);
                byte[] signature = Arrays.copyOf(buffer, signLength);
                Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "] ecdsaSign sign_len = " + signLength + " dec_text = " + new String(signature), "dt_dk");
                return signature;
            }
            return null;
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsa sign error | " + e.getMessage(), "dt_dk");
            return null;
        }
    }

    public int ecdsaVerify(String data, String sign) {
        try {
            byte[] response = TeeHandleCmd.getInstance(this.mContext).ecdsaVerify(data, sign);
            if (response != null) {
                // The status is the little-endian int at bytes 4 to 7; bytes 0 to 3 are skipped.
                // Zero is logged as success and any value is returned unchanged, while -1 also
                // stands for no reply or an exception.
                int verifyState = Time.bytesToIntLittle(response, 4);
                if (verifyState == 0) {
                    Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "]  testECIES verify success verify_state = " + verifyState, "dt_dk");
                } else {
                    Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "]  testECIES verify failed verify_state = " + verifyState, "dt_dk");
                }
                return verifyState;
            }
            return -1;
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "]  verify error | " + e.getMessage(), "dt_dk");
            return -1;
        }
    }

    /**
     * Same record and pin checks as ecdsaSign; the decrypted private key goes to the handler with
     * the cipher text, and the plain text comes back as a length-prefixed block of at most 1024
     * bytes.
     */
    public byte[] eciesDecrypt(String cipherText, String alias, String encryptedPriKey) {
        try {
            if (!containAlias(alias)) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: not contain alias keys info", "dt_dk");
                return null;
            }
            JSONObject aliasInfo = getAliasInfo(alias);
            if (aliasInfo == null) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: local keys info is not broken", "dt_dk");
                return null;
            }
            String pin = aliasInfo.getString(DidConstants.KEYINFO_PIN);
            if (TextUtils.isEmpty(pin)) {
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error: local keys info PING is null", "dt_dk");
                return null;
            }
            String priKeyHex = Time.byteToHex(SymmtricCryptoUtil.symmtricCrypto(Time.hexToByte(encryptedPriKey), pin.getBytes(), "AES", 2));
            byte[] response = TeeHandleCmd.getInstance(this.mContext).eciesDecrypt(cipherText, priKeyHex);
            if (response != null) {
                int plainLength = Time.bytesToIntLittle(response, 0);
                byte[] buffer = new byte[1024];
                System.arraycopy(response, 4, buffer, 0, plainLength);
                byte[] plainText = Arrays.copyOf(buffer, plainLength);
                Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "]  testECIES dec_len = " + plainLength, "dt_dk");
                return plainText;
            }
            return null;
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "]  decrypt error | " + e.getMessage(), "dt_dk");
            return null;
        }
    }

    /**
     * Needs no stored record: the public key string goes straight to the handler. The reply is a
     * 4-byte little-endian length followed by that many cipher bytes, at most 1024.
     */
    public byte[] eciesEncrypt(String plainText, String pubKey) {
        try {
            byte[] response = TeeHandleCmd.getInstance(this.mContext).eciesEncrypt(plainText, pubKey);
            if (response != null) {
                int encLength = Time.bytesToIntLittle(response, 0);
                byte[] buffer = new byte[1024];
                System.arraycopy(response, 4, buffer, 0, encLength);
                Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "]  eciesEncrypt enc_len = " + encLength, "dt_dk");
                return Arrays.copyOf(buffer, encLength);
            }
            return null;
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "]  ECIES  encrypt error | " + e.getMessage(), "dt_dk");
            return null;
        }
    }

    public JSONObject generateKey(String algorithm, String alias, String pin) {
        try {
            byte[] response = TeeHandleCmd.getInstance(this.mContext).generateAsymKeys(algorithm);
            if (response != null) {
                // Response layout: [pubLen][pubKey][priLen][priKey], lengths little-endian
                int pubKeyLength = Time.bytesToIntLittle(response, 0);
                byte[] pubBuffer = new byte[512];
                System.arraycopy(response, 4, pubBuffer, 0, pubKeyLength);
                byte[] pubKeyBytes = Arrays.copyOf(pubBuffer, pubKeyLength);
                int priKeyLength = Time.bytesToIntLittle(response, pubKeyLength + 4);
                byte[] priBuffer = new byte[512];
                System.arraycopy(response, pubKeyLength + 8, priBuffer, 0, priKeyLength);
                byte[] priKeyBytes = Arrays.copyOf(priBuffer, priKeyLength);
                String pubKey = new String(pubKeyBytes);
                // The private key text is treated as hex below, while the public key text is
                // returned and stored as it is.
                String priKey = new String(priKeyBytes);
                // Mode 1 encrypts, the counterpart of mode 2 used for decryption. The record is
                // saved after this step, so a failure here, such as a null pin, returns null and
                // stores no record.
                byte[] encryptedPriKey = SymmtricCryptoUtil.symmtricCrypto(ByteUtils.hexToBytes(priKey), pin.getBytes(), "AES", 1);
                JSONObject result = new JSONObject();
                // If encryption returns null the method falls through and returns null with
                // nothing stored.
                if (encryptedPriKey != null) {
                    String encryptedPriKeyHex = Time.byteToHex(encryptedPriKey);
                    // With an empty alias the keys are still returned but no record exists, so
                    // ecdsaSign and eciesDecrypt will refuse them; the result of saveKey is not
                    // checked.
                    if (!TextUtils.isEmpty(alias)) {
                        saveKey(alias, algorithm, pin, pubKey, encryptedPriKeyHex);
                    }
                    // pri_key holds the same encrypted hex that was stored, which is the value
                    // ecdsaSign and eciesDecrypt expect as encryptedPriKey.
                    result.put("pri_key", encryptedPriKeyHex);
                    result.put("pub_key", pubKey);
                    Logger.info("wearable", "wearable", "[" + Thread.currentThread().getId() + "]  generateKey pubkey_len = " + pubKeyLength + " pub_key = " + pubKey + " prikey_len = " + priKeyLength, "dt_dk");
                    return result;
                }
            }
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "]  generate key error | " + e.getMessage(), "dt_dk");
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String getAliasPri(String alias) {
        if (containAlias(alias)) {
            return getAliasInfo(alias).getString(DidConstants.KEYINFO_PRIKEY);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String getAliasPub(String alias) {
        if (containAlias(alias)) {
            return getAliasInfo(alias).getString(DidConstants.KEYINFO_PUBKEY);
        }
        return null;
    }

    /**
     * Native method resolved from the baseecc library loaded in the constructor.
     */
    public native byte[] sendCmd(byte[] cmdData, int cmdId);

    /**
     * priKey must be the pin-encrypted hex form that generateKey produces; it is stored unchanged,
     * and the trial decryption only decides whether the save happens. A null pin throws and
     * returns false.
     */
    public boolean restoreKeys(String alias, String algorithm, String pin, String pubKey, String priKey) {
        try {
            // Only save when the private key can be decrypted with the given pin
            if (SymmtricCryptoUtil.symmtricCrypto(Time.hexToByte(priKey), pin.getBytes(), "AES", 2) != null) {
                return saveKey(alias, algorithm, pin, pubKey, priKey);
            }
            return false;
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] restoreKeys error | " + e.getMessage(), "dt_dk");
            return false;
        }
    }
}
