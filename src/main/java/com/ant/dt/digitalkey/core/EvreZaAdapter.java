package com.ant.dt.digitalkey.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.digitalkey.bean.ControlCmd;
import com.ant.dt.digitalkey.bean.DKResponse;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.digitalkey.core.DkConstants.ErrorCode;
import com.ant.dt.digitalkey.db.EvreZa;
import com.ant.dt.digitalkey.db.EvreZaDBDao;
import com.ant.dt.evreza.pb.CommandOpsPB;
import com.ant.dt.evreza.pb.CommandTypePB;
import com.ant.dt.evreza.pb.VehicleModulePB;
import com.ant.dt.evreza.pb.VehicleResultPB;
import com.ant.dt.evreza.utils.CryptoUtil;
import com.ant.dt.evreza.utils.CryptoUtils;
import com.ant.dt.evreza.utils.KeyUtils;
import com.ant.dt.logger.Logger;
import com.squareup.wire.Wire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The digital-key commands of EvreZaBridge. It keeps the user's keys (EvreZaDBDao), the sync key
 * pair that the server encrypts key material to, and the session keys (DkSessionKeyCache), and it
 * builds and parses, through EvreZaOptService, the commands that JS carries to the car over BLE.
 *
 * Every method answers a KeyUtils.createResult object: code 0 (or ErrorCode.CODE_NEEDNT_HS) on
 * success, else an ErrorCode. Outputs sit beside code and msg, as the bridge's cmd 110 puts
 * "ctrlCmd". No method throws.
 */
public class EvreZaAdapter {
    private static final String TAG = "EvreZaAdapter";

    /**
     * Version of the JSON handshake and control commands; protobuf commands carry
     * DkConstants.VERSION_PROTO_BUF.
     */
    private static final int JSON_CMD_VERSION = 1;

    private static EvreZaAdapter sInstance;

    private final Context mContext;
    private final SecureRandom random = new SecureRandom();

    private EvreZaAdapter(Context context) {
        mContext = context;
    }

    /**
     * Kept for the process; a first call made before the application context exists is replaced
     * by the next one.
     */
    public static synchronized EvreZaAdapter getInstance(Context context) {
        if (sInstance == null || sInstance.mContext == null) {
            sInstance = new EvreZaAdapter(context);
        }
        return sInstance;
    }

    public static String getSessionKeyAlias(String userId, String keyId, String did) {
        return "dk_session_" + userId + "_" + keyId + "_" + did;
    }

    public static String getUserPrivAlias(String userId, String keyId, String did) {
        return "dk_user_pri_" + userId + "_" + keyId + "_" + did;
    }

    public static String getSyncKeyAlias(String userId) {
        return DkConstants.DK_SYNC_KEY + "_" + userId;
    }

    /**
     * cmd 100: the user's valid local keys (invalid ones are removed while listing), and the sync
     * public key with its signature, made on first use, for the server to encrypt keys to.
     */
    public JSONObject checkLocalDkList(String userId, String appId) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        try {
            String syncAlias = getSyncKeyAlias(userId);
            JniResponse syncPub = SecurityCmdEntry.eccGetPubKey(userId, syncAlias);
            if (syncPub.code != JniResponse.CODE_SUCCESS) {
                syncPub = SecurityCmdEntry.eccGenerateKey(userId, syncAlias);
            }
            if (syncPub.code != JniResponse.CODE_SUCCESS) {
                return KeyUtils.createResult(ErrorCode.CODE_GEN_EC_KEY_FAIL, "failed: gen sync key", null);
            }
            JniResponse syncSign = SecurityCmdEntry.eccSign(userId, syncAlias, syncPub.data);
            if (syncSign.code != JniResponse.CODE_SUCCESS) {
                return KeyUtils.createResult(ErrorCode.CODE_SIGN_SYNC_KEY_ERROR, "failed: sign sync key", null);
            }
            JSONObject result = success();
            result.put(DkConstants.SYNC_VERSION, DkConstants.SYNC_VERSION_VALUE);
            result.put(DkConstants.SYNC_PUB, syncPub.data);
            result.put(DkConstants.SYNC_SIGN, syncSign.data);
            putKeyList(result, EvreZaDBDao.getDao(mContext).getEvreZaList(userId, userId));
            return result;
        } catch (Exception e) {
            return failure("checkLocalDkList", e);
        }
    }

    /**
     * cmd 101: makes the local keys match the server's list. Keys the server no longer lists, or
     * lists with another keyHash, are removed; new ones are saved (private key and session
     * decrypted with the sync key). Keys that could not be saved valid are listed in
     * "failKeyIdList" and the code is CODE_FAIL. The answer also holds the local list as cmd 100.
     */
    public JSONObject syncDkFromServer(String userId, JSONArray dkInfo, String appId) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (dkInfo == null) {
            return invalidParam("dkInfo");
        }
        try {
            List<EvreZa> remote = new ArrayList<>();
            for (int i = 0; i < dkInfo.size(); i++) {
                JSONObject item = dkInfo.getJSONObject(i);
                EvreZa key = item.toJavaObject(EvreZa.class);
                // Rows are matched by keyId and keyHash, never by a server row id, and the local
                // copy belongs to the user signed in here.
                key.setId(0);
                key.setUserId(userId);
                if (item.containsKey(EvreZa.FIELD_KEY_ALG)) {
                    key.setKeyAlg(item.getString(EvreZa.FIELD_KEY_ALG));
                }
                if (item.containsKey(EvreZa.FIELD_ENC_ALG)) {
                    key.setEncAlg(item.getString(EvreZa.FIELD_ENC_ALG));
                }
                remote.add(key);
            }
            EvreZaDBDao dao = EvreZaDBDao.getDao(mContext);
            // Stale keys go first, since a replacement uses the same aliases.
            List<EvreZa> local = dao.getEvreZaList(userId, userId);
            for (EvreZa key : local) {
                if (!remote.contains(key)) {
                    key.remove(userId, mContext);
                }
            }
            JSONArray failed = new JSONArray();
            for (EvreZa key : remote) {
                if (!local.contains(key) && !(key.save(userId, mContext) && key.checkValidity(userId))) {
                    failed.add(key.getKeyId());
                }
            }
            JSONObject result = failed.isEmpty() ? success()
                    : KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: keys not saved", null);
            result.put("failKeyIdList", failed);
            putKeyList(result, dao.getEvreZaList(userId, userId));
            return result;
        } catch (Exception e) {
            return failure("syncDkFromServer", e);
        }
    }

    /**
     * cmd 102: the handshake command that gives the car a new session key. While the stored
     * session is still valid and force is not "true", answers CODE_NEEDNT_HS instead. The new key
     * is stored at once and dropped again if the car refuses it (cmd 103).
     */
    public JSONObject creatSessionKey(String appId, String userId, String keyId, String did, String force) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        try {
            EvreZa key = findKey(userId, keyId, did);
            JSONObject error = keyError(key);
            if (error != null) {
                return error;
            }
            if (!key.isUserPrivateKeyExist(userId)) {
                return KeyUtils.createResult(ErrorCode.CODE_LOCAL_DK_NOT_EXIST, "user private key not exist", null);
            }
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            if (!"true".equalsIgnoreCase(force) && key.isSessionValid(userId)) {
                JSONObject result = KeyUtils.createResult(ErrorCode.CODE_NEEDNT_HS, "session valid", null);
                result.put(DkConstants.SESSION_ID, storedSession(userId, sessionAlias).getString(DkConstants.SESSION_KEY_SESSIONID));
                return result;
            }
            JSONObject session = DkSessionKeyCache.getSessionKeyCache(userId, sessionAlias, 0, true);
            String expireTime = session.getString(DkConstants.SESSION_KEY_EXPIRE_TIME);
            // createNewSessionKey writes the number 0 here when the key could not be stored.
            if ("0".equals(expireTime)) {
                return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: save session key", null);
            }
            String sessionId = session.getString(DkConstants.SESSION_KEY_SESSIONID);
            ControlCmd cmd = EvreZaOptService.genSessionKeyCMD(userId, getUserPrivAlias(userId, keyId, did),
                    key.getDevicePubKey(), JSON_CMD_VERSION, sessionId, keyId,
                    session.getString(DkConstants.SESSION_KEY), session.getString(DkConstants.SESSION_IV),
                    Long.parseLong(expireTime), session.getString(DkConstants.FIELD_KEY_ALG), null);
            if (cmd == null) {
                DkSessionKeyCache.removeSessionKeyCache(userId, sessionAlias);
                return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: gen session key cmd", null);
            }
            String traceId = CryptoUtils.randomString(16);
            cmd.setTrace_id(traceId);
            JSONObject result = success();
            result.put("sessionCmd", cmd.toString());
            result.put(DkConstants.SESSION_ID, sessionId);
            result.put("traceId", traceId);
            return result;
        } catch (Exception e) {
            return failure("creatSessionKey", e);
        }
    }

    /**
     * cmd 103: the car's answer to the handshake. Any answer but success drops the new session
     * key, and the answer is CODE_SESSION_INVALID with the car's "result".
     */
    public JSONObject parseSessionKeyResp(String appId, String userId, String keyId, String did, String traceId, String sessionResp) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (TextUtils.isEmpty(sessionResp)) {
            return invalidParam("sessionResp");
        }
        try {
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            DKResponse response = EvreZaOptService.genDKStatusResponse(userId, sessionAlias, sessionResp);
            Logger.info("dt_dk_digital_key", TAG, "[" + Thread.currentThread().getId() + "] session resp traceId=" + traceId
                    + " result=" + response.getResult(), "dt_dk");
            JSONObject result;
            if (response.getResult() == ErrorCode.CODE_SUCCESS) {
                result = success();
                result.put(DkConstants.SESSION_ID, storedSession(userId, sessionAlias).getString(DkConstants.SESSION_KEY_SESSIONID));
            } else {
                DkSessionKeyCache.removeSessionKeyCache(userId, sessionAlias);
                result = KeyUtils.createResult(ErrorCode.CODE_SESSION_INVALID, "failed: session key refused", null);
                result.put("result", response.getResult());
            }
            result.put("traceId", traceId);
            return result;
        } catch (Exception e) {
            return failure("parseSessionKeyResp", e);
        }
    }

    /**
     * cmd 104: a JSON control command (optFunction and optType are decimal numbers), encrypted
     * with the session key.
     */
    public JSONObject ctrlCarOperation(String appId, String userId, String keyId, String did, String optFunction, String optType) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (TextUtils.isEmpty(optFunction) || TextUtils.isEmpty(optType)) {
            return invalidParam("optFunction/optType");
        }
        try {
            JSONObject error = sessionError(userId, keyId, did);
            if (error != null) {
                return error;
            }
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            JSONObject session = storedSession(userId, sessionAlias);
            String traceId = CryptoUtils.randomString(16);
            ControlCmd cmd = EvreZaOptService.genControlCMD(userId, sessionAlias, JSON_CMD_VERSION,
                    session.getString(DkConstants.SESSION_KEY_SESSIONID), optFunction, optType, traceId,
                    session.getString(DkConstants.FIELD_KEY_ALG));
            if (cmd == null) {
                return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: gen ctrl cmd", null);
            }
            JSONObject result = success();
            result.put("ctrlCmd", cmd.toString());
            result.put("traceId", traceId);
            return result;
        } catch (Exception e) {
            return failure("ctrlCarOperation", e);
        }
    }

    /**
     * cmd 106: the car's answer to a JSON control command; "ctrlResp" is its decrypted op_resp.
     */
    public JSONObject parseCtrlResponse(String appId, String userId, String keyId, String did, String ctrlResp) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (TextUtils.isEmpty(ctrlResp)) {
            return invalidParam("ctrlResp");
        }
        try {
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            DKResponse response = EvreZaOptService.genCarStatusResponse(userId, sessionAlias, ctrlResp);
            if (response.getResult() != ErrorCode.CODE_SUCCESS) {
                return refused(userId, sessionAlias, response.getResult());
            }
            JSONObject result = success();
            result.put("ctrlResp", JSON.parseObject(response.getResp_payload()));
            result.put("traceId", response.getTrace_id());
            return result;
        } catch (Exception e) {
            return failure("parseCtrlResponse", e);
        }
    }

    /**
     * cmd 107: a protobuf control command built from its three enums.
     */
    public JSONObject ctrlPbCarOperation(String appId, String userId, String keyId, String did,
                                         CommandTypePB command, VehicleModulePB vehicleModule, CommandOpsPB cmdOps) {
        byte[] content = EvreZaOptService.genPbCmdContent(command, vehicleModule, cmdOps);
        if (content == null) {
            return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: gen pb cmd content error", null);
        }
        return ctrlPbCarOperation(appId, userId, keyId, did, command, content);
    }

    /**
     * cmd 109 (and 107): a protobuf control command around the given content; "ctrlCmd" is its
     * bytes in hex.
     */
    public JSONObject ctrlPbCarOperation(String appId, String userId, String keyId, String did,
                                         CommandTypePB command, byte[] pbCmdContent) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (command == null || pbCmdContent == null) {
            return invalidParam("pb command");
        }
        try {
            JSONObject error = sessionError(userId, keyId, did);
            if (error != null) {
                return error;
            }
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            JSONObject session = storedSession(userId, sessionAlias);
            int traceId = random.nextInt(Integer.MAX_VALUE);
            byte[] cmd = EvreZaOptService.genPbControlCMD(userId, sessionAlias, DkConstants.VERSION_PROTO_BUF,
                    session.getString(DkConstants.SESSION_KEY_SESSIONID), command, pbCmdContent, traceId,
                    session.getString(DkConstants.FIELD_KEY_ALG));
            if (cmd == null) {
                return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: gen pb ctrl cmd", null);
            }
            JSONObject result = success();
            result.put("ctrlCmd", CryptoUtil.toHexString(cmd));
            result.put("traceId", traceId);
            return result;
        } catch (Exception e) {
            return failure("ctrlPbCarOperation", e);
        }
    }

    /**
     * cmd 108: the car's protobuf answer, hex of DK_PB_PREFIX and a VehicleResultPB whose payload
     * decrypts to DK_PB_MAGIC, an 8-byte little-endian timestamp and the content. "ctrlResp" is the
     * content in hex.
     */
    public JSONObject parsePbCtrlResponse(String appId, String userId, String keyId, String did, String pbCtrlResp) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        if (TextUtils.isEmpty(pbCtrlResp)) {
            return invalidParam("pb_ctrlResp");
        }
        try {
            byte[] bytes = CryptoUtil.hexToBytes(pbCtrlResp);
            if (bytes.length < 2 || bytes[0] != DkConstants.DK_PB_PREFIX) {
                return KeyUtils.createResult(ErrorCode.CODE_DK_PASE_RESP_PREFIX_ERROR, "failed: resp prefix error", null);
            }
            VehicleResultPB response;
            try {
                response = new Wire().parseFrom(bytes, 1, bytes.length - 1, VehicleResultPB.class);
            } catch (Exception e) {
                Logger.error("dt_dk_digital_key", TAG, "parse VehicleResultPB error | " + e, "dt_dk");
                return KeyUtils.createResult(ErrorCode.CODE_PARSE_PB_ERROR, "failed: parse pb error", null);
            }
            String sessionAlias = getSessionKeyAlias(userId, keyId, did);
            int carResult = Wire.get(response.result, VehicleResultPB.DEFAULT_RESULT);
            if (carResult != ErrorCode.CODE_SUCCESS) {
                return refused(userId, sessionAlias, carResult);
            }
            JSONObject result = success();
            result.put("result", carResult);
            result.put("traceId", response.trace_id);
            if (response.payload != null && response.payload.size() > 0) {
                byte[] plain = SecurityCmdEntry.decrypt(userId, sessionAlias, response.payload.toByteArray());
                if (plain == null) {
                    return KeyUtils.createResult(ErrorCode.CODE_AES_DECRYPT_FAIL, "failed: decrypt resp", null);
                }
                int magicLength = DkConstants.DK_PB_MAGIC.length;
                if (plain.length < magicLength + 8 || !Arrays.equals(Arrays.copyOf(plain, magicLength), DkConstants.DK_PB_MAGIC)) {
                    return KeyUtils.createResult(ErrorCode.CODE_DK_PASE_RESP_MAGIC_ERROR, "failed: resp magic error", null);
                }
                result.put("timestamp", ByteBuffer.wrap(plain, magicLength, 8).order(ByteOrder.LITTLE_ENDIAN).getLong());
                result.put("ctrlResp", CryptoUtil.toHexString(Arrays.copyOfRange(plain, magicLength + 8, plain.length)));
            }
            return result;
        } catch (Exception e) {
            return failure("parsePbCtrlResponse", e);
        }
    }

    /**
     * cmd 401: encrypts "location" (text, or an object sent as its JSON) to the finder's public key
     * "pubKey", with SM2 when "enc_alg" is BASE64_OVER_SM2PKE and ECIES otherwise.
     */
    public JSONObject finderLocationEnc(JSONObject param) {
        String pubKey = param.getString("pubKey");
        Object location = param.get("location");
        if (TextUtils.isEmpty(pubKey) || location == null) {
            return invalidParam("pubKey/location");
        }
        String plain = location instanceof String ? (String) location : JSON.toJSONString(location);
        boolean sm2 = DkConstants.BASE64_OVER_SM2PKE.equalsIgnoreCase(param.getString(DkConstants.FIELD_ENC_ALG));
        JniResponse encrypted = sm2 ? SecurityCmdEntry.sm2EncryptWithPubKey(pubKey, plain)
                : SecurityCmdEntry.eccEncryptWithPubKey(pubKey, plain);
        if (encrypted.code != JniResponse.CODE_SUCCESS) {
            return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: encrypt location", null);
        }
        JSONObject result = success();
        result.put("encLocation", encrypted.data);
        result.put(DkConstants.FIELD_ENC_ALG, sm2 ? DkConstants.BASE64_OVER_SM2PKE : DkConstants.BASE64_OVER_ECIES);
        return result;
    }

    /**
     * cmd 105: removes all of the user's keys with their private and session keys. The sync key
     * pair stays, so the server's encrypted copies can be synced again.
     */
    public JSONObject removeUserAllDK(String userId, String appId) {
        if (TextUtils.isEmpty(userId)) {
            return invalidParam("no user logged in");
        }
        try {
            EvreZaDBDao dao = EvreZaDBDao.getDao(mContext);
            // Listing removes the keys that are no longer valid, the loop the rest; rows whose
            // removal failed go with deleteUserDigitalKeys.
            for (EvreZa key : dao.getEvreZaList(userId, userId)) {
                key.remove(userId, mContext);
            }
            dao.deleteUserDigitalKeys(userId);
            return success();
        } catch (Exception e) {
            return failure("removeUserAllDK", e);
        }
    }

    /**
     * The stored key, or null when there is none or it belongs to another device.
     */
    private EvreZa findKey(String userId, String keyId, String did) throws SQLException {
        EvreZa key = TextUtils.isEmpty(keyId) ? null : EvreZaDBDao.getDao(mContext).getEvreZa(userId, keyId);
        return key != null && TextUtils.equals(did, key.getDid()) ? key : null;
    }

    /**
     * Null when the key exists and is within its validity window, else the answer saying why not.
     */
    private static JSONObject keyError(EvreZa key) {
        if (key == null) {
            return KeyUtils.createResult(ErrorCode.CODE_LOCAL_DK_NOT_EXIST, "local key not exist", null);
        }
        if (!key.isKeyValid()) {
            return KeyUtils.createResult(ErrorCode.CODE_DK_TIME_EXPIRE_ERROR, "key expired", null);
        }
        return null;
    }

    /**
     * As keyError for the stored key, which must also have a valid session.
     */
    private JSONObject sessionError(String userId, String keyId, String did) throws SQLException {
        EvreZa key = findKey(userId, keyId, did);
        JSONObject error = keyError(key);
        if (error == null && !key.isSessionValid(userId)) {
            error = KeyUtils.createResult(ErrorCode.CODE_SESSION_INVALID, "session invalid", null);
        }
        return error;
    }

    /**
     * The stored session record {sessionId, timestamp, expire_time, key_alg}.
     */
    private static JSONObject storedSession(String userId, String sessionAlias) {
        return DkSessionKeyCache.getSessionKeyCache(userId, sessionAlias, 0, false);
    }

    /**
     * The answer for a car result other than success. A session the car no longer knows
     * (BoxErrorCode) is dropped, so that the next command handshakes again.
     */
    private static JSONObject refused(String userId, String sessionAlias, int carResult) {
        boolean sessionGone = carResult == DkConstants.BoxErrorCode.CODE_SESSION_EXPIRED
                || carResult == DkConstants.BoxErrorCode.CODE_SESSION_NOT_MATCH;
        if (sessionGone) {
            DkSessionKeyCache.removeSessionKeyCache(userId, sessionAlias);
        }
        JSONObject result = KeyUtils.createResult(sessionGone ? ErrorCode.CODE_SESSION_INVALID : ErrorCode.CODE_FAIL,
                "failed: car answered " + carResult, null);
        result.put("result", carResult);
        return result;
    }

    /**
     * "keyIdList", "keyHashList" and "dkList" (the keys without their private parts).
     */
    private static void putKeyList(JSONObject result, List<EvreZa> keys) {
        JSONArray keyIds = new JSONArray();
        JSONArray keyHashes = new JSONArray();
        JSONArray dkList = new JSONArray();
        for (EvreZa key : keys) {
            keyIds.add(key.getKeyId());
            keyHashes.add(key.getKeyHash());
            JSONObject item = new JSONObject();
            item.put(EvreZa.COL_DID, key.getDid());
            item.put(EvreZa.COL_KEY_ID, key.getKeyId());
            item.put(EvreZa.COL_MAC, key.getMac());
            item.put(EvreZa.COL_TYPE, key.getType());
            item.put(EvreZa.COL_DEVICE_PUB_KEY, key.getDevicePubKey());
            item.put(EvreZa.COL_MASTER_USER_ID, key.getMasterUserId());
            item.put(EvreZa.COL_MASTER_KEY_ID, key.getMasterKeyId());
            item.put(EvreZa.COL_START_TIME, key.getStartTime());
            item.put(EvreZa.COL_END_TIME, key.getEndTime());
            item.put(EvreZa.COL_HASH, key.getKeyHash());
            dkList.add(item);
        }
        result.put(DkConstants.KEYID_LIST, keyIds);
        result.put(DkConstants.KEY_HASH_LIST, keyHashes);
        result.put("dkList", dkList);
    }

    private static JSONObject success() {
        return KeyUtils.createResult(ErrorCode.CODE_SUCCESS, DkConstants.DK_SUCCESS, null);
    }

    private static JSONObject invalidParam(String what) {
        return KeyUtils.createResult(ErrorCode.CODE_INVALID_PARAM, "invalid param: " + what, null);
    }

    private static JSONObject failure(String step, Exception e) {
        Logger.error("dt_dk_digital_key", TAG, "[" + Thread.currentThread().getId() + "] " + step + " error | " + e, "dt_dk");
        return KeyUtils.createResult(ErrorCode.CODE_FAIL, "failed: " + step, null);
    }
}
