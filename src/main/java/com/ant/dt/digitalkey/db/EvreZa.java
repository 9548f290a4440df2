/*
 * Holds one digital key record, mapped by ORMLite to the iotauth_dk table, and ties it to key
 * material kept outside the database. Aliases for the user private key, session key and session
 * duration are built from the record's userId, keyId and did, and are passed to SecurityCmdEntry
 * and SecurityGuardHelper. save decrypts the delivered private key and session info, stores them
 * under those aliases and then writes the row. checkValidity reads them back to test the time
 * window, private key and session, and remove deletes the private key, session key and row
 * together.
 */
package com.ant.dt.digitalkey.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.digitalkey.core.EvreZaAdapter;
import com.ant.dt.digitalkey.core.DkSessionKeyCache;
import com.ant.dt.digitalkey.core.SecurityCmdEntry;
import com.ant.dt.evreza.did.SecurityGuardHelper;
import com.ant.dt.evreza.utils.TimeUtils;
import com.ant.dt.logger.Logger;

import java.nio.charset.StandardCharsets;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 数字钥匙
 */
@Keep
@DatabaseTable(tableName = "iotauth_dk")
public class EvreZa {

    /**
     * Column names shared by the DatabaseField annotations below and the queries in EvreZaDBDao;
     * COL_SESSION_INFO names no mapped field.
     */
    public static final String   COL_DID              = "did";
    public static final String   COL_KEY_ID           = "keyId";
    public static final String   COL_MAC              = "mac";
    public static final String   COL_DEVICE_PUB_KEY   = "devicePubKey";
    public static final String   COL_USER_ID          = "userId";
    public static final String   COL_USER_PUB_KEY     = "userPubKey";
    public static final String   COL_USER_PRIV_KEY    = "userPriKey";
    public static final String   COL_TYPE             = "type";
    public static final String   COL_SESSION_INFO     = "sessionInfo";
    public static final String   COL_MASTER_USER_ID   = "masterUserId";
    public static final String   COL_MASTER_KEY_ID    = "masterKeyId";
    public static final String   COL_START_TIME       = "startTime";
    public static final String   COL_END_TIME         = "endTime";
    public static final String   COL_HASH             = "keyHash";

    /**
     * Generated by the database; createOrUpdate and delete in EvreZaDBDao locate the row by this
     * value.
     */
    @DatabaseField(generatedId = true)
    private int    id;

    @DatabaseField(columnName = COL_DID)
    private String did;

    @DatabaseField(columnName = COL_KEY_ID)
    private String keyId;

    @DatabaseField(columnName = COL_USER_ID)
    private String userId;

    @DatabaseField(columnName = COL_MAC)
    private String mac;

    @DatabaseField(columnName = COL_TYPE)
    private String type;

    @DatabaseField(columnName = COL_USER_PUB_KEY)
    private String userPubKey;

    /**
     * Holds the private key in the encrypted form it arrives in; save decrypts it under the sync
     * key alias and sends the plain form to the key store, not to this column.
     */
    @DatabaseField(columnName = COL_USER_PRIV_KEY)
    private String userPriKey;

    @DatabaseField(columnName = COL_DEVICE_PUB_KEY)
    private String devicePubKey;

    @DatabaseField(columnName = COL_MASTER_USER_ID)
    private String masterUserId;

    @DatabaseField(columnName = COL_MASTER_KEY_ID)
    private String masterKeyId;

    @DatabaseField(columnName = COL_START_TIME)
    private String startTime;

    @DatabaseField(columnName = COL_END_TIME)
    private String endTime;

    /**
     * This column was added in version 3, and together with keyId it decides equality and hash
     * code.
     */
    @DatabaseField(columnName = COL_HASH)
    private String keyHash;

    /**
     * pkeInfo, sessionInfo, keyAlg and encAlg carry no DatabaseField, so they are not stored and
     * are null on rows read back from the table.
     */
    private JSONObject pkeInfo;

    /**
     * Encrypted session data read only by save; a row loaded from the database never has it, so
     * save on such a row skips the session step.
     */
    private String sessionInfo;

    private String keyAlg;

    private String encAlg;

    public static final String FIELD_KEY_ALG = "key_alg";
    public static final String FIELD_ENC_ALG = "enc_alg";
    public static final String PKE_INFO = "pkeInfo";

    public String getUserPubKey() {
        return userPubKey;
    }

    public void setUserPubKey(String userPubKey) {
        this.userPubKey = userPubKey;
    }

    public String getUserPriKey() {
        return userPriKey;
    }

    public void setUserPriKey(String userPriKey) {
        this.userPriKey = userPriKey;
    }

    public String getDevicePubKey() {
        return devicePubKey;
    }

    public void setDevicePubKey(String devicePubKey) {
        this.devicePubKey = devicePubKey;
    }

    public String getMasterUserId() {
        return masterUserId;
    }

    public void setMasterUserId(String masterUserId) {
        this.masterUserId = masterUserId;
    }

    public String getMasterKeyId() {
        return masterKeyId;
    }

    public void setMasterKeyId(String masterKeyId) {
        this.masterKeyId = masterKeyId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getEncAlg() {
        return encAlg;
    }

    public void setEncAlg(String encAlg) {
        this.encAlg = encAlg;
    }

    public JSONObject getPkeInfo() {
        return pkeInfo;
    }

    public void setPkeInfo(JSONObject pkeInfo) {
        this.pkeInfo = pkeInfo;
    }

    public String getKeyHash() {
        return keyHash;
    }

    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }

    /**
     * Covers the mapped columns except keyHash; the fields that are not stored are left out as
     * well.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EvreZa{");
        sb.append("id=").append(id);
        sb.append(", did='").append(did).append('\'');
        sb.append(", keyId='").append(keyId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", mac='").append(mac).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", userPubKey='").append(userPubKey).append('\'');
        sb.append(", userPriKey='").append(userPriKey).append('\'');
        sb.append(", devicePubKey='").append(devicePubKey).append('\'');
        sb.append(", masterUserId='").append(masterUserId).append('\'');
        sb.append(", masterKeyId='").append(masterKeyId).append('\'');
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EvreZa) {
            // Records are equal when keyId and keyHash match, two nulls counting as a match, so
            // records with different ids or dids can still be equal.
            return TextUtils.equals(keyId, ((EvreZa) obj).keyId) && TextUtils.equals(keyHash,((EvreZa) obj).keyHash);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal records hash alike; a null field
        // contributes 0.
        int result = 7;
        result = 31 * result + (keyId == null ? 0 : keyId.hashCode());
        result = 31 * result + (keyHash == null ? 0 : keyHash.hashCode());
        return result;
    }

    /**
     * 判断钥匙是否在有效期，main钥匙始终有效
     */
    public boolean isKeyValid() {
        if("main".equals(type)) {
            return true;
        }

        long start;
        long end;
        try {
            // A null or non-numeric bound makes the key invalid instead of throwing, because
            // parseLong throws NumberFormatException for null too.
            start = Long.parseLong(startTime);
            end = Long.parseLong(endTime);
        } catch (NumberFormatException e) {
            return false;
        }
        long now = TimeUtils.getServerTime();
        // Both ends are inclusive and are compared with getServerTime unscaled, so the bounds must
        // be in its unit; with start 100 and end 200, 200 is valid and 201 is not.
        return now >= start && now <= end;
    }

    /**
     * 验证是否有效钥匙 【key在有效期，用户私钥存在，session有效】
     */
    public boolean checkValidity(String userId) {
        // Short-circuits in this order, so the key store is queried only when the time window
        // holds, and the session only after the private key is found.
        return isKeyValid()
               && isUserPrivateKeyExist(userId)
               && isSessionValid(userId);
    }

    private String getSessioKeyAlias(){
        // The alias comes from this record's own userId, keyId and did, not from the userId
        // argument that the checks receive.
        return EvreZaAdapter.getSessionKeyAlias(userId, keyId, did);
    }

    private String getSessionKeyDurationAlias(){
        // Derived from the session alias, so the duration record moves with it whenever any of the
        // three identifiers changes.
        return DkSessionKeyCache.getSessionKeyDurationAlias(getSessioKeyAlias());
    }

    private String getUserPrivAlias(){
        return EvreZaAdapter.getUserPrivAlias(userId, keyId, did);
    }

    private String getSyncKeyAlias(){
        return EvreZaAdapter.getSyncKeyAlias(userId);
    }

    /**
     * 验证session是否有效，有效期添加缓冲区，会话有效时间提前10s过期
     */
    public boolean isSessionValid(String userId) {
        // Reads the JSON that save wrote, with timestamp in seconds and expire_time as delivered,
        // both stored as strings.
        JSONObject durationJson = SecurityGuardHelper.getString(getSessionKeyDurationAlias());
        if (durationJson == null) {
            return false;
        }

        long timestamp;
        long expire_time;
        try {
            // A missing field yields null, and parseLong(null) throws NumberFormatException, so
            // the check ends in false.
            timestamp = Long.parseLong(durationJson.getString("timestamp"));
            expire_time = Long.parseLong(durationJson.getString("expire_time"));
        } catch (NumberFormatException e) {
            return false;
        }

        // Compared in seconds, with server time divided by 1000. Example: timestamp 1000 and
        // expire_time 300 give a limit of 1290, so the session is valid at 1290 s and expired at
        // 1291 s.
        if (timestamp + expire_time - 10 < TimeUtils.getServerTime()/1000) {
            return false;
        }

        JniResponse jniResponse = SecurityCmdEntry.isKeyContains(userId,getSessioKeyAlias());
        // Valid timing alone is not enough, because the session key itself must still exist in the
        // key store under its alias.
        return jniResponse.code == 0;
    }

    /**
     * 是否存在用户私钥
     */
    public boolean isUserPrivateKeyExist(String userId) {
        // Checks only that a key exists under this record's private key alias, without reading the
        // key.
        JniResponse jniResponse = SecurityCmdEntry.isKeyContains(userId,getUserPrivAlias());
        return jniResponse.code == JniResponse.CODE_SUCCESS;
    }

    /**
     * 删除钥匙：用户私钥、session和数据库记录
     */
    public boolean remove(String userId, Context context) {
        // 删除钥匙时同步删除session缓存中钥匙
        JniResponse jniResponse = SecurityCmdEntry.removeKey(userId,getUserPrivAlias());
        boolean isKeyRemove = jniResponse.code == JniResponse.CODE_SUCCESS;
        // removeSession runs before && reads isKeyRemove, and the row delete runs before && reads
        // isSessionRemove, so all three removals are always attempted; true means all three
        // succeeded.
        boolean isSessionRemove = removeSession(userId) && isKeyRemove;
        return EvreZaDBDao.getDao(context).delete(this) && isSessionRemove;
    }

    /**
     * 删除session密钥
     */
    public boolean removeSession(String userId) {
        JniResponse jniResponse = SecurityCmdEntry.removeKey(userId,getSessioKeyAlias());
        // Only the session key is removed and its duration record stays, but once the key is gone
        // isSessionValid fails on the key lookup.
        return jniResponse.code == JniResponse.CODE_SUCCESS;
    }

    /**
     * 保存key到数据库
     */
    public boolean saveToDB(Context context) {
        // Inserts a new row or updates the row with this id; false comes back when EvreZaDBDao
        // catches a SQL error.
        return EvreZaDBDao.getDao(context).createOrUpdate(this);
    }

    /**
     * 保存key
     */
    public boolean save(String userId, Context context) {
        //解密私钥
        JniResponse priKeyResponse = SecurityCmdEntry.eccDecrypt(userId, getSyncKeyAlias(), userPriKey);
        // A failed decryption does not stop the save. The row is still stored, but
        // isUserPrivateKeyExist then fails, and getEvreZaList deletes the row the next time
        // keys are listed.
        if (priKeyResponse.code == JniResponse.CODE_SUCCESS) {
            //保存私钥
            SecurityCmdEntry.eccSaveKey(userId, getUserPrivAlias(), priKeyResponse.data);
        } else {
            // Logged as an error, but processing goes on to the session step and the row write.
            Logger.error("dt_dk_digital_key", "dt_dk_digital_key",
                    "[" + Thread.currentThread().getId()
                    + "] eccDecrypt userPriKey failed, saving key without private key", "dt_dk");
        }

        //设置会话失效时间
        if (!TextUtils.isEmpty(sessionInfo)) {
            // Session info is decrypted with the same sync key alias as the private key; an empty
            // sessionInfo skips the whole session step.
            JniResponse sessionResponse = SecurityCmdEntry.eccDecrypt(userId, getSyncKeyAlias(), sessionInfo);
            if (sessionResponse.code == JniResponse.CODE_SUCCESS) {
                JSONObject sessionJSONParams = JSON.parseObject(sessionResponse.data);
                // A null parse result skips the session step silently, unlike a failed decryption,
                // which is logged.
                if (sessionJSONParams != null) {
                    // 打印所有 keys，便于定位 key_alg 实际下发名字
                    Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                            "[" + Thread.currentThread().getId() + "] [DIG] sessionJson keys="
                            + sessionJSONParams.keySet(), "dt_dk");

                    String sessionKey = sessionJSONParams.getString("sessionKey");
                    String sessionIv = sessionJSONParams.getString("sessionIv");
                    String sessionId = sessionJSONParams.getString("sessionId");
                    Long timestamp = sessionJSONParams.getLong("timestamp");
                    // getLong returns null for an absent field, and the completeness check below
                    // treats that as missing.
                    Long expireTime = sessionJSONParams.getLong("expire_time");
                    // key_alg 兼容多种下发字段名，并按 keyLength 兜底推断
                    String keyAlg = sessionJSONParams.getString("key_alg");
                    // The names are tried in a fixed order and the first non-empty one wins, so
                    // key_alg takes precedence over keyAlg and the others.
                    if (TextUtils.isEmpty(keyAlg)) keyAlg = sessionJSONParams.getString("keyAlg");
                    if (TextUtils.isEmpty(keyAlg)) keyAlg = sessionJSONParams.getString("keyAlgorithm");
                    if (TextUtils.isEmpty(keyAlg)) keyAlg = sessionJSONParams.getString("algorithm");
                    if (TextUtils.isEmpty(keyAlg)) keyAlg = sessionJSONParams.getString("symAlg");
                    if (TextUtils.isEmpty(keyAlg)) {
                        // Falls back on the length in UTF-8 bytes: a 16-byte session key, such as
                        // 16 ASCII characters, means SM4_CBC, and any other length, including 0
                        // for a missing key, means AES_256_CBC.
                        int keyLen = (sessionKey == null) ? 0 : sessionKey.getBytes(StandardCharsets.UTF_8).length;
                        if (keyLen == 16) {
                            keyAlg = "SM4_CBC";
                            Logger.warn("dt_dk_digital_key", "dt_dk_digital_key",
                                    "[" + Thread.currentThread().getId()
                                    + "] [DIG] sessionInfo key_alg NOT FOUND, sessionKey.len=" + keyLen + " 推断为 SM4_CBC", "dt_dk");
                        } else {
                            keyAlg = "AES_256_CBC";
                            Logger.warn("dt_dk_digital_key", "dt_dk_digital_key",
                                    "[" + Thread.currentThread().getId()
                                    + "] [DIG] sessionInfo key_alg NOT FOUND, sessionKey.len=" + keyLen + " 推断为 AES_256_CBC", "dt_dk");
                        }
                    } else {
                        Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                                "[" + Thread.currentThread().getId() + "] [DIG] sessionInfo key_alg=" + keyAlg, "dt_dk");
                    }
                    // All five values must be present, or neither the session key nor its duration
                    // is stored, although the row is still saved.
                    if (!TextUtils.isEmpty(sessionKey) &&
                        !TextUtils.isEmpty(sessionIv) &&
                        !TextUtils.isEmpty(sessionId) &&
                        timestamp != null &&
                        expireTime != null) {
                        //保存生存时间：有效期
                        Long timestamp_s = timestamp / 1000;
                        // The timestamp has been divided by 1000 into seconds with integer
                        // division, so 5000 and 5999 both become 5, matching the server time over
                        // 1000 used in isSessionValid.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sessionId",sessionId);
                        // Stored as strings because isSessionValid reads them back with getString
                        // and parseLong.
                        jsonObject.put("timestamp",String.valueOf(timestamp_s));
                        jsonObject.put("expire_time",String.valueOf(expireTime));
                        // isSessionValid does not read key_alg; only the timing fields matter
                        // there.
                        jsonObject.put("key_alg",keyAlg);
                        // 根据 key_alg 选择对应算法保存session密钥
                        if ("SM4_CBC".equalsIgnoreCase(keyAlg)) {
                            // SM4_CBC matches in any letter case, and every other value, including
                            // names the fallback did not produce, goes to aesSaveKey.
                            SecurityCmdEntry.sm4SaveKey(userId, getSessioKeyAlias(), sessionKey, sessionIv);
                        } else {
                            SecurityCmdEntry.aesSaveKey(userId, getSessioKeyAlias(), sessionKey, sessionIv);
                        }
                        // Written after the key store call; isSessionValid needs both this record
                        // and the key to report a valid session.
                        SecurityGuardHelper.putString(getSessionKeyDurationAlias(),jsonObject);
                    }
                }
            } else {
                // No new session key or duration is written here, but the row is still saved
                // below.
                Logger.error("dt_dk_digital_key", "dt_dk_digital_key",
                        "[" + Thread.currentThread().getId()
                        + "] eccDecrypt sessionInfo failed, saving key without session", "dt_dk");
            }
        }
        //保存key
        return saveToDB(context);
    }

}
