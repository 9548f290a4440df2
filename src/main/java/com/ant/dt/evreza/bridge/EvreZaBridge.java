/*
 * Serves a JSON command bridge for digital car keys: evreZaProcess parses a JSON string, reads its
 * integer cmd and maps each cmd to an EvreZaAdapter call, to EvreZaOptService, to a config lookup
 * or to a fixed answer. The current user's uid from AccountService is forwarded to the adapter
 * calls that take a user. Each result is a JSONObject passed to sendDKBridgeResult, which logs it,
 * sends its JSON text through the BridgeCallback and records it as OUT beside the request's IN.
 * getProtoEnumByValue turns string fields into Wire protobuf enums for the PB commands 107, 109
 * and 110.
 */
package com.ant.dt.evreza.bridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ant.dt.digitalkey.core.DkConstants.ErrorCode;
import com.ant.dt.digitalkey.core.EvreZaAdapter;
import com.ant.dt.digitalkey.core.EvreZaOptService;
import com.ant.dt.evreza.pb.CommandOpsPB;
import com.ant.dt.evreza.pb.CommandTypePB;
import com.ant.dt.evreza.pb.VehicleModulePB;
import com.ant.dt.evreza.utils.ConfigServiceUtil;
import com.ant.dt.evreza.utils.CryptoUtil;
import com.ant.dt.evreza.utils.KeyUtils;
import com.ant.dt.logger.Logger;
import com.ant.dt.user.AccountService;
import com.ant.dt.user.UserInfo;
import com.squareup.wire.ProtoEnum;

import java.net.InetAddress;

/**
 * Its only instance fields are constant strings; evreZaProcess looks up the user, the config
 * switch and the adapter afresh on every call.
 */
public class EvreZaBridge {
    public static final String ALIPAY_BEACON_SWITCH = "com.alipay.action.BEACON_SWITCH";

    // keystore related
    private static final int KEYSTORE_VERSION = 2;
    private static final int KEYSTORE_VERSION_INVALID = -1;
    private static final String ALGORITHM_RSA = "RSA";
    private static final String ALGORITHM_ECIES = "ECIES";
    private static final String ALGORITHM_ECDSA = "ECDSA";
    static final String DID_VERSION = "2.0_android";

    private static String fpUnLockAuthInfo;

    /**
     * Results built in evreZaProcess use the same-named codes qualified by ErrorCode, not these
     * local ones.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_UNSUPPORTED_VERSION = -1;
    private static final int CODE_INVALID_PARAM = -2;
    private static final int CODE_GENERATE_FAIL = -3;
    private static final int CODE_PRIKEY_NOT_FOUND = -4;
    private static final int CODE_SIGN_FAIL = -5;
    private static final int CODE_VERIFY_FAIL = -6;
    private static final int CODE_ENCRYPT_FAIL = -7;
    private static final int CODE_DECRYPT_FAIL = -8;
    private static final int CODE_RESTORE_FAIL = -9;
    private static final int CODE_DELETE_FAIL = -10;
    private static final int CODE_UNSUPPORT_ALGORITHM = -11;

    /**
     * Answer for commands the bridge refuses outright: cmd 200 when the bridge config is off, cmd
     * 203 and the ETC commands 300 to 303.
     */
    private static final int CODE_UNSUPPORTED_DK = -2000;


    private static InetAddress pingAddress;


    public static final String JS_ACTION_PERMISSION_MNG = "permissionManager";

    public static final String JS_ACTION_BEACON_CHECKED = "beaconEnabled";
    private static final String JS_ACTION_SIGN = "keystoreSign";
    private static final String JS_ACTION_GENERATE_KEY_PAIR = "keystoreGenerateKeyPair";
    private static final String JS_ACTION_CONTAINS_ALIAS = "keystoreContainsAlias";
    private static final String JS_ACTION_DELETE_ALIAS = "keystoreDeleteAlias";
    private static final String JS_ACTION_GET_KEY_ALGORITHM = "keystoreGetKeyAlgorithm";
    private static final String JS_ACTION_GET_SUPPORT_VERSION = "keystoreGetSupportVersion";
    private static final String JS_ACTION_FP_SEC_DATA = "getFpSecData";

    private static final String JS_ACTION_DID_PROCESS = "didProcessCmd";
    private static final String JS_ACTION_DIGITAL_CAR_KEY = "digitalCarKey";

    final String KEY_PERMISSION_STORAGE = "storage";
    final String KEY_PERMISSION_LOCATION = "location";
    final String KEY_PERMISSION_CAMARO = "camaro";
    final String KEY_PERMISSION_MICROPHONE = "microphone";
    final String KEY_PERMISSION_ADDRESSBOOK = "address_book";

    public EvreZaBridge() {
    }

    /**
     * Linear search over the enum's constants comparing the decimal text of getValue() with value,
     * so "3" matches a constant whose value is 3 but "03" or " 3" do not. A null value never
     * matches and, like any unmatched text, ends in IllegalArgumentException; evreZaProcess
     * catches that and answers CODE_INVALID_PARAM.
     */
    public static <T extends ProtoEnum> T getProtoEnumByValue(Class<T> enumClass,String value) {
        for (T enummObj : enumClass.getEnumConstants()) {
            String val = enummObj.getValue()+"";
            if (val.equals(value)) {
                return enummObj;
            }
        }
        throw new IllegalArgumentException("Unsupported value: " + value);
    }

    /**
     * Logs the result with the calling thread's id, sends it through the callback, then stores it
     * under OUT in bridgeParams, the object evreZaProcess built with the request under IN. The put
     * comes after sendResponse, so the callback receives only the result, not the IN/OUT wrapper.
     */
    private void sendDKBridgeResult(JSONObject bridgeParams, BridgeCallback bridgeCallback, JSONObject result, String appId) {
        long threadId = Thread.currentThread().getId();

        Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + threadId + "] evreZaProcess result = " + result,
                "dt_dk");
        bridgeCallback.sendResponse(result.toJSONString());
        bridgeParams.put("OUT",result);
    }

    /**
     * Dispatches on the integer "cmd" field of param. Returns true only when param does not parse
     * to a JSON object, and false on every other path. Every cmd is answered
     * through the callback exactly once. With nobody logged in userId is null, and the adapter
     * answers the commands that need a user with -1003.
     */
    public boolean evreZaProcess(String param, final BridgeCallback bridgeCallback) {
        // If the AccountService lookup or the account query returns null, userId stays null and is
        // still forwarded to the adapter.
        AccountService accountService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(AccountService.class.getName());
        UserInfo userInfo = accountService == null ? null : accountService.queryAccountDetailInfoByUserId(null);
        String userId = userInfo == null ? null : userInfo.getUid();

        long threadId = Thread.currentThread().getId();

        JSONObject paramJO = JSON.parseObject(param);
        String appId = "YOUR_APP_ID";
        Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + threadId + "] evreZaProcess, userId:" + userId + ", appid:" + appId +  " appID =  param = " + paramJO, "dt_dk");
        JSONObject result;

        // params is built before the null check below, so IN records the parsed request even when
        // it is null.
        JSONObject params = new JSONObject();
        params.put("userID",userId);
        params.put("param",paramJO);

        JSONObject paramUpadte = new JSONObject();
        paramUpadte.put("IN",params);

        if(paramJO == null){
            result = KeyUtils.createResult(ErrorCode.CODE_INVALID_PARAM,"invalid param",null);
            sendDKBridgeResult(paramUpadte,bridgeCallback,result,appId);
            return true;
        }

        Integer cmdValue = paramJO.getInteger("cmd");
        // A missing or null "cmd" falls through to the default branch below.
        int cmd = cmdValue == null ? -1 : cmdValue;
        // The adapter is fetched for every parsed request, even for cmds answered without it (200,
        // 201, 110, 203, 300 to 303 and the default).
        Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
        EvreZaAdapter evreZaAdapter = EvreZaAdapter.getInstance(context);
        switch (cmd) {
            case 200:
                // A config mode of "off" disables the bridge and gives -2000; any other value,
                // including a missing one, gives success.
                if("off".equals(ConfigServiceUtil.syncConfigMode("DIGITAL_KEY_JS_BRIDGE"))){
                    result = KeyUtils.createResult(CODE_UNSUPPORTED_DK,"not support",null);

                } else {
                    result = KeyUtils.createResult(ErrorCode.CODE_SUCCESS,"OK",null);
                }
                break;
            case 100:
                result = evreZaAdapter.checkLocalDkList(userId,appId);
                break;
            case 101:
                // A missing dkInfo field reaches the adapter as null.
                result = evreZaAdapter.syncDkFromServer(userId,paramJO.getJSONArray("dkInfo"),appId);
                break;
            case 102:
                String did = paramJO.getString("did");
                // force is forwarded as text, not turned into a boolean here.
                result = evreZaAdapter.creatSessionKey(appId,userId,paramJO.getString("keyId"),did,paramJO.getString("force"));
                break;
            case 103:
                // did and keyId are declared in earlier case blocks; the switch shares one scope,
                // so each later case assigns them before reading.
                did = paramJO.getString("did");
                result = evreZaAdapter.parseSessionKeyResp(appId,userId,paramJO.getString("keyId"),did
                        ,paramJO.getString("traceId"),paramJO.getString("sessionResp"));
                break;
            case 104:
                did = paramJO.getString("did");
                // optFunction and optType go to the adapter as raw strings; 106 passes a ctrlResp
                // with the same keyId and did to parseCtrlResponse.
                result = evreZaAdapter.ctrlCarOperation(appId,userId,paramJO.getString("keyId"),did,paramJO.getString("optFunction"),paramJO.getString("optType"));
                break;
            case 106:
                did = paramJO.getString("did");
                result = evreZaAdapter.parseCtrlResponse(appId,userId,paramJO.getString("keyId"),did,paramJO.getString("ctrlResp"));
                break;
            case 201:
                JSONObject configs = new JSONObject();
                // OFFLINE_SUPPORT follows the same switch as cmd 200, false only for "off"; the
                // other flags are fixed, and IS_SUPPORT_PKE false agrees with the refusal sent for
                // cmd 203.
                configs.put("OFFLINE_SUPPORT", !"off".equals(ConfigServiceUtil.syncConfigMode("DIGITAL_KEY_JS_BRIDGE")));
                configs.put("PB_SUPPORT", true);
                configs.put("MSEC_SUPPORT", true);
                configs.put("COMBINE_SESSION_SUPPORT", true);
                configs.put("IS_SUPPORT_PKE", false);
                configs.put("CAR_CONTROL_CHANNEL","net_first");
                result = KeyUtils.createResult(ErrorCode.CODE_SUCCESS,"OK",null);
                // configs is attached after createResult, so it sits beside the code and message
                // at the top level of the result.
                result.put("configs",configs);
                break;
            case 107:
                did = paramJO.getString("did");
                String keyId = paramJO.getString("keyId");
                try {
                    // Each string field must equal the numeric value of a constant in its enum; a
                    // mismatch, a missing field or any throw from the adapter call lands in the
                    // catch, which reports CODE_INVALID_PARAM with the message "invalid
                    // algorithm".
                    CommandTypePB pbCtrlType = getProtoEnumByValue(CommandTypePB.class,paramJO.getString("pb_ctrlType"));
                    VehicleModulePB pbModule = getProtoEnumByValue(VehicleModulePB.class,paramJO.getString("pb_module"));
                    CommandOpsPB pbCtrlOpt = getProtoEnumByValue(CommandOpsPB.class,paramJO.getString("pb_ctrlOpt"));

                    Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + threadId + "] 控车参数  type:" + pbCtrlType, "dt_dk");
                    Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + threadId + "] 控车参数  mod:" + pbModule, "dt_dk");
                    Logger.info("dt_dk_digital_key", "dt_dk_digital_key", "[" + threadId + "] 控车参数  ops:" + pbCtrlOpt, "dt_dk");
                    result = evreZaAdapter.ctrlPbCarOperation(appId,userId,keyId,did,pbCtrlType,pbModule,pbCtrlOpt);
                } catch (Throwable throwable) {
                    result = KeyUtils.createResult(ErrorCode.CODE_INVALID_PARAM,"invalid algorithm",null);
                }
                break;
            case 109:
                did = paramJO.getString("did");
                keyId = paramJO.getString("keyId");
                try {
                    CommandTypePB pbCtrlType = getProtoEnumByValue(CommandTypePB.class,paramJO.getString("pb_ctrlType"));
                    // Unlike 107, this variant takes a ready hex payload instead of module and
                    // operation enums; the decode sits inside the try, so any throw from it is
                    // reported like a bad enum value.
                    byte[] pbPayload = CryptoUtil.hexToBytes(paramJO.getString("pb_payload"));
                    result = evreZaAdapter.ctrlPbCarOperation(appId,userId,keyId,did,pbCtrlType,pbPayload);
                } catch (Throwable throwable) {
                    result = KeyUtils.createResult(ErrorCode.CODE_INVALID_PARAM,"invalid algorithm",null);
                }
                break;
            case 108:
                did = paramJO.getString("did");
                // PB counterpart of 106, taking the response from the pb_ctrlResp field.
                result = evreZaAdapter.parsePbCtrlResponse(appId,userId,paramJO.getString("keyId"),did,paramJO.getString("pb_ctrlResp"));
                break;

            case 110:
                try{
                    // Builds the PB command bytes locally, without the adapter or userId, and
                    // returns them hex-encoded under ctrlCmd; a null from genPbCmdContent maps to
                    // ErrorCode.CODE_FAIL, and any throw, including an unmatched enum value, to
                    // CODE_INVALID_PARAM.
                    byte[] cmdContent = EvreZaOptService.genPbCmdContent(getProtoEnumByValue(CommandTypePB.class,paramJO.getString("pb_ctrlType")),
                            getProtoEnumByValue(VehicleModulePB.class,paramJO.getString("pb_module")),
                            getProtoEnumByValue(CommandOpsPB.class,paramJO.getString("pb_ctrlOpt")));
                    if(cmdContent == null){
                        result = KeyUtils.createResult(ErrorCode.CODE_FAIL,"failed: gen pb cmd content error",null);
                    }else {
                        result = KeyUtils.createResult(ErrorCode.CODE_SUCCESS,"success",null);
                        result.put("ctrlCmd",CryptoUtil.toHexString(cmdContent));
                    }
                }catch (Throwable throwable){
                    result = KeyUtils.createResult(ErrorCode.CODE_INVALID_PARAM,"invalid algorithm",null);
                }
                break;

            case 401:
                // Hands the whole parsed request to the adapter rather than single fields, and
                // passes neither userId nor appId.
                result = evreZaAdapter.finderLocationEnc(paramJO);
                break;

            case 105:
                // Passes only the user and app id, with no keyId, so it covers every key of that
                // user.
                result = evreZaAdapter.removeUserAllDK(userId,appId);
                break;

            // update for etc
            case 300:
            // 300 falls through into this branch; all four ETC commands give the same -2000
            // answer.
            case 301:
                result = KeyUtils.createResult(CODE_UNSUPPORTED_DK, "ETC not supported", null);
                break;
            case 302:
                result = KeyUtils.createResult(CODE_UNSUPPORTED_DK, "ETC not supported", null);
                break;
            case 303:
                result = KeyUtils.createResult(CODE_UNSUPPORTED_DK, "ETC not supported", null);
                break;

            case 203:
                // Refused with -2000 like the ETC commands, with a message pointing the caller to
                // the BLE PB path.
                result = KeyUtils.createResult(CODE_UNSUPPORTED_DK, "PKE via bridge not supported, use BLE PB command instead", null);
                break;

            default:
                // Built by hand instead of through KeyUtils.createResult, with a literal code -1;
                // a request with no cmd also lands here through the -1 chosen above.
                result = new JSONObject();
                result.put("code", -1);
                result.put("msg", "invalid digital key cmd");
                break;
        }

        // Every cmd reaches this call, so each of them sends exactly one response.
        sendDKBridgeResult(paramUpadte, bridgeCallback, result,appId);
        // false is returned for every parsed request, whatever the result code of its cmd.
        return false;
    }
}
