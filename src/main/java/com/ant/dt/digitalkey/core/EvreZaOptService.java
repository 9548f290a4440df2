/*
 * Builds the encrypted messages sent to the vehicle side and decodes its replies, choosing SM4/SM2
 * or AES/ECC primitives from a key algorithm name. Control commands are framed as
 * "dkctrl#<json>#dkctrl" and encrypted with the session key under (keyStoreAlias, iv); protobuf
 * commands prefix the content with a magic and time, encrypt it and wrap the result in a
 * VehicleCommandPB behind a prefix byte. Handshakes sign the key info with the keystore key and
 * encrypt it with the device public key. Command builders return null on failure, while reply
 * decoding returns a model with CODE_FAIL.
 */
package com.ant.dt.digitalkey.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.base.utils.Base64Utils;
import com.ant.dt.digitalkey.bean.ControlCmd;
import com.ant.dt.digitalkey.bean.DKResponse;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.evreza.pb.CommandOpsPB;
import com.ant.dt.evreza.pb.CommandTypePB;
import com.ant.dt.evreza.pb.EncryptionAlgorithmPB;
import com.ant.dt.evreza.pb.VehicleCommandContentPB;
import com.ant.dt.evreza.pb.VehicleCommandPB;
import com.ant.dt.evreza.pb.VehicleModulePB;
import com.ant.dt.evreza.utils.TimeUtils;
import com.ant.dt.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okio.ByteString;

/**
 * 作用： 数字钥匙传输协议的处理
 */
public class EvreZaOptService {
    /**
     * SM4_CBC in any case gives the SM4 protobuf algorithm; every other value, null included,
     * gives raw AES-256-CBC.
     */
    private static EncryptionAlgorithmPB algoFor(String keyAlg) {
        return DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)
                ? EncryptionAlgorithmPB.BASE64_OVER_SM4_CBC
                : EncryptionAlgorithmPB.RAW_AES_256_CBC;
    }

    /**
     * Decrypts Base64 cipher text with the session key under (keyStoreAlias, iv), SM4 for SM4_CBC
     * and AES otherwise.
     */
    private static JniResponse decryptForKeyAlg(String keyAlg, String keyStoreAlias,
                                                String iv, String base64Cipher) {
        if (DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)) {
            return SecurityCmdEntry.sm4Decrypt(keyStoreAlias, iv, base64Cipher);
        }
        return SecurityCmdEntry.aesDecrypt(keyStoreAlias, iv, base64Cipher);
    }

    /**
     * keyAlgForEncAlg maps this back, so SM4_CBC becomes BASE64_OVER_SM2PKE and returns as
     * SM4_CBC, while every other key algorithm becomes BASE64_OVER_ECIES and returns as
     * AES_256_CBC.
     */
    private static String encAlgFor(String keyAlg) {
        return DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)
                ? DkConstants.BASE64_OVER_SM2PKE
                : DkConstants.BASE64_OVER_ECIES;
    }

    /**
     * Encrypts with the peer's public key, SM2 for SM4_CBC and ECC otherwise; used only for the
     * handshake payload.
     */
    private static JniResponse encryptForKeyAlg(String keyAlg, String pubKey, String plain) {
        if (DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)) {
            return SecurityCmdEntry.sm2EncryptWithPubKey(pubKey, plain);
        }
        return SecurityCmdEntry.eccEncryptWithPubKey(pubKey, plain);
    }

    /**
     * Shares genDKStatusResponseImpl with genDKStatusResponse; the two pass different flags.
     */
    public static DKResponse genCarStatusResponse(String keyStoreAlias, String iv, String respStr) {
        return genDKStatusResponseImpl(keyStoreAlias, iv, respStr, false);
    }

    public static ControlCmd genControlCMD(String keyStoreAlias, String iv, int sessionKeyVersion,
                                           String sessionId, String function, String operator, String traceId) {
        return genControlCMD(keyStoreAlias, iv, sessionKeyVersion, sessionId, function, operator, traceId,
                DkConstants.AES_256_CBC);
    }

    public static DKResponse genDKStatusResponse(String keyStoreAlias, String iv, String respStr) {
        return genDKStatusResponseImpl(keyStoreAlias, iv, respStr, true);
    }

    private static DKResponse genDKStatusResponseImpl(String keyStoreAlias, String iv, String respStr, boolean isEvreZaStatus) {
        // 1.这边需要解密
        DKResponse responseModel = new DKResponse();
        try {
            JSONObject responseContentObject = JSON.parseObject(respStr);
            // A missing result unboxes a null Integer and throws, which the catch turns into
            // CODE_FAIL.
            int responseResult = responseContentObject.getInteger("result");
            responseModel.setResult(responseResult);
            String type = responseContentObject.getString("type");
            responseModel.setType(type);
            // Payload fields are read only for a successful reply of type ctrl, ignoring case; any
            // other reply keeps only result and type.
            if ((responseResult == DkConstants.ErrorCode.CODE_SUCCESS) && DkConstants.CTR_TYPE.equalsIgnoreCase(type)) {
                int version = responseContentObject.getInteger("version");
                responseModel.setVersion(version);
                String sessionId = responseContentObject.getString("session_id");
                responseModel.setSession_id(sessionId);
                String trace_id = responseContentObject.getString("trace_id");
                responseModel.setTrace_id(trace_id);
                String encAlg = responseContentObject.getString("enc_alg");
                responseModel.setEnc_alg(encAlg);
                String respPayloadStr = responseContentObject.getString("resp_payload");
                // The decryption algorithm comes from the reply's enc_alg, so BASE64_OVER_SM2PKE
                // is opened with SM4 and anything else with AES.
                JniResponse jniResponse = decryptForKeyAlg(keyAlgForEncAlg(encAlg), keyStoreAlias, iv, respPayloadStr);
                if (jniResponse.code == JniResponse.CODE_FAIL) {
                    responseModel.setResult(DkConstants.ErrorCode.CODE_FAIL);
                    return responseModel;
                }
                // The plaintext is framed like the commands, e.g.
                // "dkctrl#{\"op_resp\":{...}}#dkctrl", and the part between the first two '#' is
                // kept; with no '#' the index throws and the catch gives CODE_FAIL.
                String respPayload = jniResponse.data.split("#")[1];
                if (respPayload == null) {
                    responseModel.setResult(DkConstants.ErrorCode.CODE_FAIL);
                    return responseModel;
                }
                JSONObject respPayloadObject = JSON.parseObject(respPayload);

                Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] " +
                        "【genDKStatusResponse】respPayloadJson = " + respPayloadObject, "dt_dk");

                // fastjson returns null for a missing op_resp, so the toString below throws and
                // the reply ends as CODE_FAIL.
                JSONObject opRespObject = respPayloadObject.getJSONObject("op_resp");

                responseModel.setResp_payload(opRespObject.toString());

                Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] " +
                        "【genDKStatusResponse】opResp = " + opRespObject, "dt_dk");
            }
        } catch (Exception e) {
            // On any exception the model is returned with the fields set so far and result CODE_FAIL.
            Logger.error("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] genDKResponse error | " + e, "dt_dk");
            responseModel.setResult(DkConstants.ErrorCode.CODE_FAIL);
        }
        return responseModel;
    }

    /**
     * Serializes command type, module and operations into a VehicleCommandContentPB; any Throwable
     * gives null, which genPbControlCMD then rejects.
     */
    public static byte[] genPbCmdContent(CommandTypePB command, VehicleModulePB vehicleModule, CommandOpsPB cmdOpsPB) {
        try {
            VehicleCommandContentPB commandContentModel = new VehicleCommandContentPB();
            commandContentModel.type = command;
            commandContentModel.mod = vehicleModule;
            commandContentModel.ops = cmdOpsPB;
            return commandContentModel.toByteArray();
        } catch (Throwable e) {

            return null;
        }
    }

    public static byte[] genPbControlCMD(String keyStoreAlias, String iv, int sessionKeyVersion, String sessionId,
                                         CommandTypePB command, byte[] pbCmdContent, int traceId) {
        return genPbControlCMD(keyStoreAlias, iv, sessionKeyVersion, sessionId, command, pbCmdContent, traceId,
                DkConstants.AES_256_CBC);
    }

    public static ControlCmd genSessionKeyCMD(String keyStoreAlias, String iv, String pubKey_64, int sessionKeyVersion, String sessionId,
                                              String dkId, String key, String keyIv, long expireTime,
                                              String keyAlg, String keySignAlg) {
        try {
            // An empty keyAlg falls back to AES_256_CBC; an empty sign algorithm follows the key
            // algorithm, BASE64_OVER_SM2 for SM4_CBC and BASE64_OVER_ECDSA256 otherwise.
            String algo = resolveKeyAlg(keyAlg);
            String signAlg = resolveSignAlg(keySignAlg, algo);
            ControlCmd controlCmd = new ControlCmd();
            controlCmd.setVersion(sessionKeyVersion);
            controlCmd.setType(DkConstants.HS_TYPE);
            controlCmd.setSession_id(sessionId);
            controlCmd.setEnc_alg(encAlgFor(algo));
            controlCmd.setKey_alg(algo);

            ControlCmd.SessionKey sessionKey = new ControlCmd.SessionKey();
            ControlCmd.SessionKey.KeyInfo keyStr = new ControlCmd.SessionKey.KeyInfo();
            keyStr.setDk_id(dkId);
            keyStr.setKey_alg(algo);
            keyStr.setExpire_time(expireTime);
            // Raw server time here, whereas DkSessionKeyCache divides it by 1000 for its records.
            keyStr.setTimestamp(TimeUtils.getServerTime());
            keyStr.setKey(key);
            keyStr.setIv(keyIv);

            // The same keyStr text is stored as key_info and signed, so the signature covers
            // exactly the string the peer receives.
            sessionKey.setKey_info(keyStr.toString());
            // Signs with the keystore key under (keyStoreAlias, iv); only CODE_FAIL aborts the
            // command.
            JniResponse jniResponse = signForKeyAlg(signAlg, keyStoreAlias, iv, keyStr.toString());
            if (jniResponse.code == JniResponse.CODE_FAIL) {
                return null;
            }
            sessionKey.setKey_info_sig(jniResponse.data);
            sessionKey.setKey_sign_alg(signAlg);
            Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                    "[" + Thread.currentThread().getId() + "] enc devicePub:" + pubKey_64 + " keyAlg=" + algo,
                    "dt_dk");
            // The whole session key object, signature included, is encrypted with the device
            // public key pubKey_64.
            JniResponse encryptRes = encryptForKeyAlg(algo, pubKey_64, sessionKey.toString());
            if (encryptRes.code == JniResponse.CODE_FAIL) {
                return null;
            }
            controlCmd.setCmd_payload(encryptRes.data);
            return controlCmd;
        } catch (Exception e) {
            Logger.error("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] genSessionKeyCMD error | " + e, "dt_dk");
        }
        return null;
    }

    /**
     * Anything but BASE64_OVER_SM2PKE, ignoring case and including null, is treated as
     * AES_256_CBC.
     */
    private static String keyAlgForEncAlg(String encAlg) {
        if (DkConstants.BASE64_OVER_SM2PKE.equalsIgnoreCase(encAlg)) {
            return DkConstants.SM4_CBC;
        }
        return DkConstants.AES_256_CBC;
    }

    /**
     * Null or empty becomes AES_256_CBC; other names pass unchanged and, unless they equal
     * SM4_CBC, later take the AES branches.
     */
    private static String resolveKeyAlg(String keyAlg) {
        return TextUtils.isEmpty(keyAlg) ? DkConstants.AES_256_CBC : keyAlg;
    }

    private static String resolveSignAlg(String keySignAlg, String algo) {
        if (!TextUtils.isEmpty(keySignAlg)) {
            return keySignAlg;
        }
        return DkConstants.SM4_CBC.equalsIgnoreCase(algo)
                ? DkConstants.BASE64_OVER_SM2
                : DkConstants.BASE64_OVER_ECDSA256;
    }

    /**
     * BASE64_OVER_SM2, ignoring case, signs with SM2; any other name signs with ECC.
     */
    private static JniResponse signForKeyAlg(String signAlg, String keyStoreAlias, String iv, String data) {
        if (DkConstants.BASE64_OVER_SM2.equalsIgnoreCase(signAlg)) {
            return SecurityCmdEntry.sm2Sign(keyStoreAlias, iv, data);
        }
        return SecurityCmdEntry.eccSign(keyStoreAlias, iv, data);
    }

    public static ControlCmd genControlCMD(String keyStoreAlias, String iv, int sessionKeyVersion,
                                           String sessionId, String function, String operator,
                                           String traceId, String keyAlg) {
        try {
            String algo = resolveKeyAlg(keyAlg);
            ControlCmd controlCmd = new ControlCmd();
            controlCmd.setVersion(sessionKeyVersion);
            controlCmd.setSession_id(sessionId);
            controlCmd.setType(DkConstants.CTR_TYPE);
            controlCmd.setTrace_id(traceId);
            controlCmd.setKey_alg(algo);

            ControlCmd.Command command = new ControlCmd.Command();
            command.setTimestamp(TimeUtils.getServerTime());

            ControlCmd.Command.CmdInfo cmdInfo = new ControlCmd.Command.CmdInfo();
            cmdInfo.setCmd_type(Integer.valueOf(DkConstants.CMD_TYPE));
            // function and operator must be decimal integer strings; otherwise Integer.valueOf
            // throws and the catch returns null.
            cmdInfo.setFunction(Integer.valueOf(function));
            cmdInfo.setOperation(Integer.valueOf(operator));
            command.setCmd_info(cmdInfo);

            // Frames the command JSON as "dkctrl#<json>#dkctrl" and encrypts it with the session
            // key; the reply parser reads the same framing.
            JniResponse jniResponse = encryptForKeyAlg(algo, keyStoreAlias, iv,
                    DkConstants.DKCTRL_CRC + "#" + command.toString() + "#" + DkConstants.DKCTRL_CRC);
            if (jniResponse.code == JniResponse.CODE_FAIL) {
                return null;
            }
            controlCmd.setCmd_payload(jniResponse.data);
            // enc_alg is set only after encryption succeeds, since a failure returns null first.
            controlCmd.setEnc_alg(encAlgFor(algo));
            return controlCmd;
        } catch (Exception e) {
            Logger.error("dt_dk_digital_key", "dt_dk_digital_key", "[" + Thread.currentThread().getId() + "] genControlCMD error | " + e, "dt_dk");
        }
        return null;
    }

    public static byte[] genPbControlCMD(String keyStoreAlias, String iv, int sessionKeyVersion, String sessionId,
                                         CommandTypePB command, byte[] pbCmdContent, int traceId, String keyAlg) {
        try {
            // Null content, which genPbCmdContent returns on failure, gives null at once.
            if (pbCmdContent == null) {
                return null;
            }
            String algo = resolveKeyAlg(keyAlg);
            VehicleCommandPB commandContentModel = new VehicleCommandPB();
            commandContentModel.version = sessionKeyVersion;
            commandContentModel.session_id = sessionId;
            commandContentModel.trace_id = traceId;
            commandContentModel.algo = algoFor(algo);
            commandContentModel.type = command;

            // Plaintext is 4 magic bytes, an 8-byte server time and the content, so 12 extra
            // bytes; e.g. 20 content bytes make a 32-byte buffer.
            ByteBuffer byteBuffer = ByteBuffer.allocate(12 + pbCmdContent.length);
            // Little-endian order affects only the putLong of the time.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(DkConstants.DK_PB_MAGIC);
            byteBuffer.putLong(TimeUtils.getServerTime());
            byteBuffer.put(pbCmdContent);
            JniResponse jniResponse = encryptForKeyAlg(algo, keyStoreAlias, iv, byteBuffer.array());
            // Unlike the JSON builders, any non-success code counts as failure here.
            if (jniResponse.code != JniResponse.CODE_SUCCESS) {
                return null;
            }
            // The encryption result comes back as Base64, so it is decoded to raw bytes before
            // going into the protobuf payload.
            commandContentModel.payload = ByteString.of(Base64Utils.decodeToByte(jniResponse.data));
            byte[] modelBytes = commandContentModel.toByteArray();
            // Output is the DK_PB_PREFIX byte followed by the serialized VehicleCommandPB, one
            // byte longer than the model.
            ByteBuffer pbCmdBuffer = ByteBuffer.allocate(1 + modelBytes.length);
            pbCmdBuffer.put(DkConstants.DK_PB_PREFIX);
            pbCmdBuffer.put(modelBytes);
            return pbCmdBuffer.array();
        } catch (Throwable e) {
            return null;
        }
    }

    private static JniResponse encryptForKeyAlg(String keyAlg, String keyStoreAlias, String iv, String plain) {
        if (DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)) {
            return SecurityCmdEntry.sm4Encrypt(keyStoreAlias, iv, plain);
        }
        return SecurityCmdEntry.aesEncrypt(keyStoreAlias, iv, plain);
    }

    /**
     * Byte overload used for protobuf plaintext; the String overload above serves the JSON
     * commands.
     */
    private static JniResponse encryptForKeyAlg(String keyAlg, String keyStoreAlias, String iv, byte[] plain) {
        if (DkConstants.SM4_CBC.equalsIgnoreCase(keyAlg)) {
            return SecurityCmdEntry.sm4Encrypt(keyStoreAlias, iv, plain);
        }
        return SecurityCmdEntry.aesEncrypt(keyStoreAlias, iv, plain);
    }

    /**
     * Overload that fixes AES_256_CBC with BASE64_OVER_ECDSA256 signing.
     */
    public static ControlCmd genSessionKeyCMD(String keyStoreAlias, String iv, String pubKey_64, int sessionKeyVersion, String sessionId,
                                              String dkId, String key, String keyIv, long expireTime) {
        return genSessionKeyCMD(keyStoreAlias, iv, pubKey_64, sessionKeyVersion, sessionId, dkId, key, keyIv, expireTime,
                DkConstants.AES_256_CBC, DkConstants.BASE64_OVER_ECDSA256);
    }
}
