/*
 * Manages the per-iv session key: a key kept in the secure keystore under (keyStoreAlias, iv) plus
 * a JSON record under "<iv>_duration" with session id, timestamp, duration and algorithm.
 * getSessionKeyCache either makes a fresh key or reports whether a cached one exists, flagged by
 * has_cached; saveFromRemote stores a key delivered from outside; removeSessionKeyCache tries to
 * drop both parts, and resetKeyHash clears the hash on a database row. A cache hit needs both the
 * key and its record, so either one alone counts as missing.
 */
package com.ant.dt.digitalkey.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.digitalkey.db.EvreZa;
import com.ant.dt.digitalkey.db.EvreZaDBDao;
import com.ant.dt.evreza.did.SecurityGuardHelper;
import com.ant.dt.evreza.utils.ConfigServiceUtil;
import com.ant.dt.evreza.utils.CryptoUtils;
import com.ant.dt.evreza.utils.TimeUtils;
import com.ant.dt.logger.Logger;

import java.sql.SQLException;

/**
 * 临时缓存管理器
 */
public class DkSessionKeyCache {

    /**
     * Overload that always creates an AES_256_CBC session key.
     */
    private static JSONObject createNewSessionKey(String keyStoreAlias, String iv,
                                                  long sessionKeyExpireTime) {
        return createNewSessionKey(keyStoreAlias, iv, sessionKeyExpireTime, DkConstants.AES_256_CBC);
    }

    public static JSONObject getSessionKeyCache(String keyStoreAlias, String iv, long sessionKeyExpireTime, boolean isRefresh) {
        String keyAlias = getSessionKeyDurationAlias(iv);
        //这边有下发逻辑
        int durationTime = DkConstants.DK_SESSION_KEY_DURATION_DEFAULT;
        // The duration starts at 300 and takes the config value only when it parses as an int;
        // e.g. "600" gives 600, while "10m" keeps 300.
        String configDuration = ConfigServiceUtil.syncConfigMode(DkConstants.DK_SESSION_KEY_DURATION_CONFIG);
        if (!TextUtils.isEmpty(configDuration)) {
            try {
                durationTime = Integer.parseInt(configDuration);
            } catch (NumberFormatException e) {
                //不处理
            }
        }
        // A refresh skips the cache check and always makes a new key through the AES overload,
        // whatever algorithm the old key used.
        if (isRefresh) {
            return createNewSessionKey(keyStoreAlias, iv, durationTime);
        }
        JniResponse response = SecurityCmdEntry.isKeyContains(keyStoreAlias, iv);
        JSONObject durationObject = SecurityGuardHelper.getString(keyAlias);
        // Only when the keystore holds the key and the duration record exists is the stored record
        // returned with has_cached true; otherwise a new object holds just has_cached false.
        if (response.code == JniResponse.CODE_SUCCESS && durationObject != null) {
            durationObject.put(DkConstants.SESSION_KEY_HAS_CACHED, true);
            return durationObject;
        } else {
            JSONObject emptyObject = new JSONObject();
            emptyObject.put(DkConstants.SESSION_KEY_HAS_CACHED, false);
            return emptyObject;
        }
    }

    /**
     * Record alias for an iv, e.g. "abc" gives "abc_duration"; a null iv gives "null_duration".
     */
    public static String getSessionKeyDurationAlias(String iv) {
        return iv + "_duration";
    }

    public static boolean removeSessionKeyCache(String keyStoreAlias, String iv) {
        // Logs the caller's stack trace and thread id so each removal can be traced back.
        Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] removeSessionKeyCache "
                + keyStoreAlias + " ;  " + iv + " " + Log.getStackTraceString(new Throwable()), "dt_dk");
        int code = SecurityCmdEntry.isKeyContains(keyStoreAlias, iv).code;
        boolean isRemoved = false;
        // When the keystore has no such key, nothing is removed, the duration record is left in
        // place and false is returned.
        if (code == JniResponse.CODE_SUCCESS) {
            JniResponse jniResponse = SecurityCmdEntry.removeKey(keyStoreAlias, iv);
            boolean isRemoveFlag = SecurityGuardHelper.clearString(getSessionKeyDurationAlias(iv));
            // True only if both the key removal and the record clear succeed; one of them may
            // already have happened when false comes back.
            isRemoved = (jniResponse.code == JniResponse.CODE_SUCCESS && isRemoveFlag);
        }
        return isRemoved;
    }

    /**
     * Clears the stored key hash; a missing row or a SQLException gives false.
     */
    public static boolean resetKeyHash(Context context,
                                       String carId, String iv) {
        Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] resetKeyHash "
                + carId + " ;  " + iv + " " + Log.getStackTraceString(new Throwable()), "dt_dk");
        try {
            EvreZaDBDao dkDBDao = EvreZaDBDao.getDao(context);
            EvreZa evreZa = dkDBDao.getEvreZa(carId, iv);
            if (evreZa == null) {
                return false;
            }
            // Only the hash is cleared; the row stays and the result of saving it is returned.
            evreZa.setKeyHash(null);
            return evreZa.saveToDB(context);
        } catch (SQLException ignored) {

        }
        return false;
    }

    public static boolean saveFromRemote(String keyStoreAlias, String iv, String session_key,
                                         String keyIv, String keyAlg) {
        // An empty key or IV returns false before anything is stored.
        if (TextUtils.isEmpty(session_key) || TextUtils.isEmpty(keyIv)) {
            return false;
        }
        String keyAlias = getSessionKeyDurationAlias(iv);
        // SM4_CBC in any case selects the SM4 store; any other value, null included, stores an AES
        // key.
        JniResponse response = DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)
                ? SecurityCmdEntry.sm4SaveKey(keyStoreAlias, iv, session_key, keyIv)
                : SecurityCmdEntry.aesSaveKey(keyStoreAlias, iv, session_key, keyIv);
        if (response.code != JniResponse.CODE_SUCCESS) {
            return false;
        }

        // Remote keys always get the 300 default; the config duration is not applied here.
        long sessionKeyExpireTime = DkConstants.DK_SESSION_KEY_DURATION_DEFAULT;

        JSONObject durationJson = new JSONObject();
        // The session id is the fixed text "remote", and an empty keyAlg is recorded as
        // AES_256_CBC.
        durationJson.put(DkConstants.SESSION_KEY_SESSIONID, "remote");
        durationJson.put(DkConstants.SESSION_KEY_TIMESTAMP, String.valueOf(TimeUtils.getServerTime() / 1000L));
        durationJson.put(DkConstants.SESSION_KEY_EXPIRE_TIME, String.valueOf(sessionKeyExpireTime));
        durationJson.put(DkConstants.FIELD_KEY_ALG, TextUtils.isEmpty(keyAlg) ? DkConstants.AES_256_CBC : keyAlg);
        // The key may already be in the keystore when this record write fails and false is
        // returned.
        return SecurityGuardHelper.putString(keyAlias, durationJson);
    }

    private static JSONObject createNewSessionKey(String keyStoreAlias, String iv,
                                                  long sessionKeyExpireTime, String keyAlg) {
        boolean isSaved;
        String keyAlias = getSessionKeyDurationAlias(iv);
        // Random id and IV of 16 characters each; the key has 16 characters for SM4_CBC and 32
        // otherwise.
        String session_id = CryptoUtils.randomString(16);
        String session_key = CryptoUtils.randomString(DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg) ? 16 : 32);
        String session_iv = CryptoUtils.randomString(16);
        Logger.info("dt_kyt_dk", "createNewSessionKey", "[" + Thread.currentThread().getId() + "] createNewSessionKey session key is expired generate new session key alias = " + iv + " keyAlg=" + keyAlg, "dt_dk");
        JSONObject durationJson = new JSONObject();
        durationJson.put(DkConstants.SESSION_KEY_SESSIONID, session_id);
        durationJson.put(DkConstants.SESSION_KEY_TIMESTAMP, String.valueOf(TimeUtils.getServerTime() / 1000L));
        durationJson.put(DkConstants.SESSION_KEY_EXPIRE_TIME, String.valueOf(sessionKeyExpireTime));
        durationJson.put(DkConstants.FIELD_KEY_ALG, keyAlg);

        JniResponse sessionkeyResponse = DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)
                ? SecurityCmdEntry.sm4SaveKey(keyStoreAlias, iv, session_key, session_iv)
                : SecurityCmdEntry.aesSaveKey(keyStoreAlias, iv, session_key, session_iv);
        isSaved = SecurityGuardHelper.putString(keyAlias, durationJson);
        // Retries once when the key save reports a non-zero code or the record write fails. Both steps are
        // redone with the same values.
        if (sessionkeyResponse.code != JniResponse.CODE_SUCCESS || !isSaved) {//重新来过
            sessionkeyResponse = DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)
                    ? SecurityCmdEntry.sm4SaveKey(keyStoreAlias, iv, session_key, session_iv)
                    : SecurityCmdEntry.aesSaveKey(keyStoreAlias, iv, session_key, session_iv);
            isSaved = SecurityGuardHelper.putString(keyAlias, durationJson);
        }
        // After two failed attempts the expire time is replaced by the number 0, not a string, so
        // the returned duration is zero.
        if (sessionkeyResponse.code != JniResponse.CODE_SUCCESS || !isSaved) {
            durationJson.put(DkConstants.SESSION_KEY_EXPIRE_TIME, 0);
        }
        // Key and IV are added only after putString has run, and they reach the caller through the
        // returned object.
        durationJson.put(DkConstants.SESSION_KEY, session_key);
        durationJson.put(DkConstants.SESSION_IV, session_iv);
        return durationJson;
    }
}
