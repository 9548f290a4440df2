/*
 * Routes request signing and data encryption to one of three backends chosen on every call: a
 * SecurityGuardManager component (mode 1), a TrustedTerminalManager module (mode 2), or local
 * hashing with an app secret (mode 3, signing only). getSecurityModeFromReflect picks the mode
 * from the mpaas_security_mode manifest metadata, and otherwise from which backend class can be
 * loaded, checking SecurityGuardManager first. The public signature method funnels into
 * doSignature, which fills in a missing appkey from metadata before branching, and signature turns
 * any exception into a result object. The two auth codes are read from metadata once and cached in
 * static fields, and a code set through setDynamicBsAuthCode takes precedence for every
 * TrustedTerminalManager call.
 */
package com.mpaas.security.android.api;

import crypto.AvmpSigner;
import crypto.HashUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import security.SecurityService;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Created lazily through getInstance. Every field is static, so all instances share the cached
 * auth codes and the dynamic override.
 */
public class DefaultSecurityManager implements SecurityService {

    /**
     * Cache for the ant_guard_auth_code metadata value. Null means not yet read; an empty string
     * means it was read but was missing or the read failed, so the lookup is not repeated.
     */
    private static String bsAuthCode=null;
    /**
     * Runtime override written by setDynamicBsAuthCode. When it is non-null, getBsAuthCode returns
     * it without consulting metadata or the fallback literal.
     */
    private static String dynamicBsAuthCode = null;
    /**
     * Cache for the security_guard_auth_code metadata, with the same null and empty-string
     * convention as bsAuthCode. wirelessSign uses it when the request carries no authCode.
     */
    private static String sAuthCode = null;
    private static final String TAG = "SecurityManager";
    private static final String ANT_GUARD_AUTH_CODE = "ant_guard_auth_code";
    private static final String SECURITY_GUARD_AUTH_CODE = "security_guard_auth_code";
    /**
     * Error code put on the result when doSignature's mode is none of 1, 2 or 3. That branch sets
     * no success flag.
     */
    private static final String WRONG_SIGN_MODE = "4012";


    /**
     * Signs request.content with the TrustedTerminalManager signature module, keyed by the request
     * appkey and the code from getBsAuthCode. signType picks the numeric mode passed to
     * signString: types 1, 3, 4 and 5 each have their own value, and any other type takes the
     * default branch. The result echoes request.signType, and an empty signature becomes a failed
     * result rather than an exception.
     */
    public static SignResult antSign(Context context, SignRequest signRequest){
        ISafeSignatureModule safeSignatureModule = TrustedTerminalManager.getInstance(context, getBsAuthCode()).getModule(ISafeSignatureModule.class);
        SignResult result = new SignResult();
        result.signType = signRequest.signType;
        String sign = null;

        switch (signRequest.signType){
            case 1:
                sign = safeSignatureModule.signString(34,signRequest.appkey, signRequest.content);
                break;
            case 3:
                sign = safeSignatureModule.signString(35,signRequest.appkey, signRequest.content);
                break;
            case 4:
                sign = safeSignatureModule.signString(99,signRequest.appkey, signRequest.content);
                break;
            case 5:
                sign = safeSignatureModule.signString(96,signRequest.appkey, signRequest.content);
                break;
            default:
                sign = safeSignatureModule.signString(97,signRequest.appkey, signRequest.content);
                break;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so a module returning either
        // one is reported as failure with the text error code.
        if(TextUtils.isEmpty(sign)){
            result.setSuccess(false);
            result.setErrorCode("landun sign failed");
            return result;
        }
        else{
            result.sign = sign;
            result.setSuccess(true);
            return result;
        }
    }

    /**
     * Probes for the TrustedTerminalManager class by name. Catching Throwable also covers linkage
     * errors, so absence yields false instead of crashing. Only getSecurityModeFromReflect calls
     * it, and only after the SecurityGuardManager probe has failed.
     */
    private static boolean checkAntGuardExist(){
        try {
            // touching the class fails when the ant guard library is absent
            Class.forName("com.alipay.blueshield.TrustedTerminalManager");
            return true;
        } catch (Throwable e){
            LoggerFactory.getTraceLogger().debug(TAG,
                    "ant guard reflect failed");
        }
        return false;
    }

    /**
     * Same probe for SecurityGuardManager. Because getSecurityModeFromReflect checks this one
     * first, a true result makes mode 1 win even when both libraries are present.
     */
    private static boolean checkSecurityGuardExist(){
        try {
            Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            return true;
        } catch (Throwable e){
            LoggerFactory.getTraceLogger().debug(TAG,
                    "security guard reflect failed");
        }
        return false;
    }

    /**
     * Resolves the mode once, then writes a metadata appkey (or the empty string) into a request
     * whose appkey is empty, so modes 1 and 2 see the same key. The caller's request object is
     * mutated: appkey here, and appSec in mode 3. Mode 1 goes to wirelessSign, mode 2 goes to
     * antSign, and mode 3 hashes locally. A SecException from wirelessSign propagates to
     * signature, which maps it to an error result.
     */
    private SignResult doSignature(SignRequest request) throws SecException {
        SignResult sr = null;
        int type =getSecurityModeFromReflect();
        if(TextUtils.isEmpty(request.appkey)) {
            request.appkey = getAppKeyFromMetaData( LauncherApplicationAgent.getInstance().getApplicationContext() );
        }
        if (type == 1){
            LoggerFactory.getTraceLogger().info(TAG,
                    "use wireless sign");
            sr = wirelessSign(request);
        }
        else if (type == 2){
            LoggerFactory.getTraceLogger().info(TAG,
                    "use landun sign");
            sr = antSign(LauncherApplicationAgent.getInstance().getApplicationContext(), request);
        }
        else if (type == 3){
            LoggerFactory.getTraceLogger().info(TAG,
                    "use client sign");
            // If the request has no app secret, mpaas_appsec is read from manifest metadata. Any
            // lookup failure, including a null metaData bundle whose get throws, collapses to the
            // empty string, which the check below turns into error 7014.4.
            if (TextUtils.isEmpty(request.appSec)) {
                Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
                String appSecLocalCfg;
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Object appSecObj = appInfo.metaData.get("mpaas_appsec");
                    appSecLocalCfg = null;
                    if (appSecObj != null) {
                        appSecLocalCfg = appSecObj.toString();
                    }
                    if (!TextUtils.isEmpty(appSecLocalCfg)) {
                        LoggerFactory.getTraceLogger().info("ClientSignUtil",
                                "getAppKeyFromMetaData. appsec found");
                    } else {
                        appSecLocalCfg = "";
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn("ClientSignUtil",
                            "getAppKeyFromMetaData get appsec fail", e);
                    appSecLocalCfg = "";
                }
                // The value is written back onto the request, so reusing the same request object
                // skips this metadata read.
                request.appSec = appSecLocalCfg;
            }
            String signed = null;
            if (TextUtils.isEmpty(request.appSec)) {
                sr = new SignResult();
                sr.setErrorCode("7014.4");
                sr.setSuccess(false);
            } else if (request.signType == 3) {
                sr = new SignResult();
                sr.signType = request.signType;
                try {
                    sr.sign = HashUtil.hmacSha256(request.content, request.appSec);
                    sr.setSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    sr.setErrorCode("701");
                    sr.setSuccess(false);
                }
            } else if (request.signType == 4) {
                // signType 4 is a hex SHA-256 over the UTF-8 bytes of appSec, "&" and content. For
                // example, appSec "s" with content "a=1" hashes the string "s&a=1".
                String signInput = request.appSec + "&" + request.content;
                LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
                sr = new SignResult();
                sr.signType = request.signType;
                try {
                    byte[] bytes = signInput.getBytes("utf-8");
                    MessageDigest digest;
                    try {
                        digest = MessageDigest.getInstance("SHA-256");
                    } catch (NoSuchAlgorithmException e) {
                        // A missing SHA-256 provider is rethrown unchecked, so it escapes the
                        // UnsupportedEncodingException catch and reaches signature's Throwable
                        // handler, which returns empty sign data.
                        throw new IllegalArgumentException(e);
                    }
                    signed = HashUtil.toHex(digest.digest(bytes));
                    sr.setSuccess(true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    sr.setSuccess(false);
                }
                // On an encoding failure, signed is still null here, so the result carries a null
                // sign.
                sr.sign = signed;
            } else if (request.signType == 5) {
                // signType 5 is an SM3 hash through HashUtil of the same appSec&content string.
                // Exceptions map to error 702.
                String signInput = new StringBuilder(request.appSec).append("&").append(request.content).toString();
                LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
                sr = new SignResult();
                sr.signType = request.signType;
                try {
                    sr.sign = HashUtil.sm3Hash(signInput);
                    sr.setSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    sr.setErrorCode("702");
                    sr.setSuccess(false);
                }
            } else {
                // Every other signType, including 1 and 2, falls back to an MD5 hex digest of
                // appSec&content. Failures map to error 704 and leave sign null.
                String signInput = request.appSec + "&" + request.content;
                LoggerFactory.getTraceLogger().debug("ClientSignUtil", request.content);
                sr = new SignResult();
                sr.signType = request.signType;
                try {
                    signed = HashUtil.toHex(MessageDigest.getInstance("MD5").digest(signInput.getBytes("utf-8")));
                    sr.setSuccess(true);
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                    sr.setErrorCode("704");
                    sr.setSuccess(false);
                }
                sr.sign = signed;
            }
        }
        else {
            sr = new SignResult();
            sr.setErrorCode(WRONG_SIGN_MODE);
        }
        return sr;
    }

    /**
     * Reads the appkey metadata entry on every call, with no caching. It returns the empty string
     * when the entry is missing or empty, or when the lookup throws, for example because metaData
     * is null.
     */
    private static String getAppKeyFromMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appkeyObj = appInfo.metaData.get("appkey");
            String appkeyLocalCfg = null;
            if (appkeyObj != null) {
                appkeyLocalCfg = appkeyObj.toString();
            }
            if (!TextUtils.isEmpty(appkeyLocalCfg)) {
                LoggerFactory.getTraceLogger().info(TAG,
                        "getAppKeyFromMetaData. appkey=[" + appkeyLocalCfg + "]");
                return appkeyLocalCfg;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG,
                    "getAppKeyFromMetaData get appkey fail", e);
        }

        return "";
    }
    /**
     * Lazily reads security_guard_auth_code through the log context's application context rather
     * than LauncherApplicationAgent. After the first call sAuthCode is never null again, so an
     * empty or failed read is kept as the empty string and not retried.
     */
    public static String getAuthCodeFromMetaData() {
        if (sAuthCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object appkeyObj = appInfo.metaData.get(SECURITY_GUARD_AUTH_CODE);
                String appkeyLocalCfg = null;
                if (appkeyObj != null) {
                    appkeyLocalCfg = appkeyObj.toString();
                }
                if (!TextUtils.isEmpty(appkeyLocalCfg)) {
                    sAuthCode = appkeyLocalCfg;
                } else {
                    sAuthCode = "";
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG,
                        e);
                sAuthCode = "";
            }
        }
        return sAuthCode;
    }
    /**
     * Resolution order: the dynamic code if it is non-null (even an empty one, since only null is
     * checked), then the cached ant_guard_auth_code metadata, then the literal fallback when
     * metadata gave an empty value. Every TrustedTerminalManager call in this class takes its code
     * from here.
     */
    public static String getBsAuthCode() {
        if(dynamicBsAuthCode != null){
            return dynamicBsAuthCode;
        }
        String bsAuthCodeFromMetaData = getBsAuthCodeFromMetaData();
        return TextUtils.isEmpty(bsAuthCodeFromMetaData) ?"abs_1222":bsAuthCodeFromMetaData;
    }

    /**
     * Same single lazy read as getAuthCodeFromMetaData, but keyed by ant_guard_auth_code and
     * cached in bsAuthCode.
     */
    public static String getBsAuthCodeFromMetaData() {
        if (bsAuthCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object appkeyObj = appInfo.metaData.get(ANT_GUARD_AUTH_CODE);
                String appkeyLocalCfg = null;
                if (appkeyObj != null) {
                    appkeyLocalCfg = appkeyObj.toString();
                }
                if (!TextUtils.isEmpty(appkeyLocalCfg)) {
                    bsAuthCode = appkeyLocalCfg;
                } else {
                    bsAuthCode = "";
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG,
                        e);
                bsAuthCode = "";
            }
        }
        return bsAuthCode;
    }

    public String getAuthCodeForSecurityGuard(SignRequest request) {
        return null;
    }
    private static DefaultSecurityManager instance = null;

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one object.
     * The object holds no instance fields, so callers differ only in identity.
     */
    public static SecurityService getInstance() {
        if (null == instance) {
            synchronized (DefaultSecurityManager.class) {
                if (null == instance) {
                    instance = new DefaultSecurityManager();
                }
            }
        }
        return instance;
    }



    public String getApDid() {
        return "";
    }

    public SignResult signatureExt(SignRequest request) {
        return null;
    }

    /**
     * Decrypts through the same mode choice as signing. Mode 1 uses TaobaoSecurityEncryptor with
     * the application context cast to ContextWrapper. Mode 2 uses the static crypto module with
     * the metadata appkey and getBsAuthCode. Mode 3 throws IllegalAccessException. Because the
     * mode is recomputed on each call, changing mpaas_security_mode or the libraries present
     * changes which backend handles existing data.
     */
    @Override
    public byte[] decrypt(byte[] d) throws IllegalAccessException {
        if(LauncherApplicationAgent.getInstance().getApplicationContext()==null){
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        int type = getSecurityModeFromReflect();
        if (1 == type){
            return TaobaoSecurityEncryptor.decrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d);
        } else if (2 == type){
            IStaticCryptoModule iStaticCryptoModule = TrustedTerminalManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), getBsAuthCode())
                    .getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.decryptBase64(16,
                    getAppKeyFromMetaData(LauncherApplicationAgent.getInstance().getApplicationContext()), d,getBsAuthCode());
        } else {
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
    }

    /**
     * Counterpart of decrypt(byte[]): same context check, same mode dispatch, same numeric
     * argument and key inputs, and the same IllegalAccessException in mode 3.
     */
    @Override
    public byte[] encrypt(byte[] d) throws IllegalAccessException {
        if(LauncherApplicationAgent.getInstance().getApplicationContext()==null){
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        int type = getSecurityModeFromReflect();
        if(1 == type){
            return TaobaoSecurityEncryptor.encrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d);
        } else if (2 == type){
            IStaticCryptoModule iStaticCryptoModule = TrustedTerminalManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), getBsAuthCode())
                    .getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.encryptBase64(16,
                    getAppKeyFromMetaData(LauncherApplicationAgent.getInstance().getApplicationContext()), d,getBsAuthCode());
        } else {
            throw new IllegalAccessException("encrypt not wireless or landun module encrypt");
        }
    }

    /**
     * Signs with SecurityGuardManager's signature component and returns empty sign data if the
     * manager or the component is null. Content goes into the parameter map under INPUT, and the
     * request's type flags choose both requestType and the signType reported back. A custom type
     * bypasses the component entirely and uses AvmpSigner, reporting signType 10.
     */
    private static SignResult wirelessSign(SignRequest request) throws SecException {
        final SecurityGuardManager sgMng = SecurityGuardManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (null == sgMng) {
            LoggerFactory.getTraceLogger().warn(TAG,
                    "[doSignature] request data sign fail, sgMng is null");
            return SignResult.newEmptySignData();
        }
        final ISecureSignatureComponent ssComp = sgMng.getSecureSignatureComp();
        if (null == ssComp) {
            LoggerFactory.getTraceLogger().warn(TAG,
                    "[doSignature] request data sign fail, ssComp is null");
            return SignResult.newEmptySignData();
        }

        SignResult sr = new SignResult();

        Map<String, String> inputStrMap = new HashMap<String, String>();
        inputStrMap.put("INPUT", request.content);

        final SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.paramMap = inputStrMap;
        paramContext.appKey = request.appkey;

        // The custom branch returns early, so it never reaches the authCode lookup or the
        // component call below.
        if (request.isSignTypeCustom()) {
            String signed = AvmpSigner.RpcSign(request.content);
            if (signed != null) {
                sr.sign = signed;
                sr.signType = 10;
                sr.setSuccess(true);
                return sr;
            } else {
                return SignResult.newEmptySignData();
            }
        } else if (request.isSignTypeMD5()) {
            // The MD5 branch sets only requestType, so sr.signType keeps SignResult's default
            // value.
            paramContext.requestType = 4;
        } else if (request.isSignTypeHmacSha1()) {
            paramContext.requestType = 3;
            sr.signType = 1;
        } else if (request.isSignTypeAtlas()) {
            // The map is shared with paramContext by reference, so this entry, added after the
            // assignment above, still reaches the component.
            inputStrMap.put("ATLAS", "a");
            paramContext.requestType = 5;
            sr.signType = 2;
        } else if (request.isSignTypeHMACSHA256()) {
            paramContext.requestType = 10;
            sr.signType = 3;
        } else if (request.isSignTypeSHA256()) {
            paramContext.requestType = 11;
            sr.signType = 4;
        } else if (request.isSignTypeSM3()) {
            paramContext.requestType = 12;
            sr.signType = 5;
        }

        // A missing authCode is taken from the security_guard_auth_code metadata and written back
        // onto the request.
        if (TextUtils.isEmpty(request.authCode)) {
            request.authCode = getAuthCodeFromMetaData();
        }
        // A SecException from signRequest skips the success flag and propagates through
        // doSignature to signature.
        sr.sign = ssComp.signRequest(paramContext, request.authCode);
        sr.setSuccess(true);
        LoggerFactory.getTraceLogger().warn(TAG,
                "[doSignature] Get security signed string: " + sr.sign + ", " +
                        " requestType: " + paramContext.requestType + ", " + " appKey: " + paramContext.appKey);

        return sr;
    }

    /**
     * Public entry point that never throws. A SecException becomes an error result carrying its
     * numeric code as a string. Any other Throwable, such as the unchecked exception from a
     * missing SHA-256 provider, becomes empty sign data.
     */
    @Override
    public SignResult signature(SignRequest request) {
        try {
            return doSignature(request);
        } catch (SecException ex) {
            LoggerFactory.getTraceLogger().error(TAG,
                    "[signature] Exception: " + ex.toString(), ex);
            return SignResult.newErrorResult(String.valueOf(ex.getErrorCode()));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG,
                    "[signature] Exception: " + e.toString(), e);
            return SignResult.newEmptySignData();
        }
    }

    public byte[] dynamicEncrypt(byte[] d){
        return new byte[0];
    }

    public byte[] dynamicDecrypt(byte[] d){
        return new byte[0];
    }

    /**
     * Ignores the security mode and always decrypts with TaobaoSecurityEncryptor under the given
     * appName, after the same context null check.
     */
    @Override
    public byte[] decrypt(byte[] d, String appName) {
        if(LauncherApplicationAgent.getInstance().getApplicationContext()==null){
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        return TaobaoSecurityEncryptor.decrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d,appName);
    }

    /**
     * Counterpart of decrypt(byte[], String): always uses TaobaoSecurityEncryptor with appName,
     * whatever mode is configured.
     */
    @Override
    public byte[] encrypt(byte[] d, String appName) {
        if(LauncherApplicationAgent.getInstance().getApplicationContext()==null){
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        return TaobaoSecurityEncryptor.encrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d,appName);
    }

    /**
     * String form of the mode dispatch. Mode 2 calls the module's string Base64 decrypt with the
     * same numeric argument, appkey and auth code as the byte-array version.
     */
    @Override
    public String decrypt(String d) throws IllegalAccessException {
        int type =getSecurityModeFromReflect();
        if(1 == type){
            return TaobaoSecurityEncryptor.decrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d);
        }else if (2 == type){
            IStaticCryptoModule iStaticCryptoModule = TrustedTerminalManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), getBsAuthCode())
                    .getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.decryptStringBase64(16,
                    getAppKeyFromMetaData(LauncherApplicationAgent.getInstance().getApplicationContext()), d,getBsAuthCode());
        }else{
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
    }

    /**
     * String counterpart of decrypt(String). Mode 1 and mode 2 use the matching string encrypt
     * calls, and mode 3 throws IllegalAccessException.
     */
    @Override
    public String encrypt(String d) throws IllegalAccessException {
        int type =getSecurityModeFromReflect();
        if(1 == type){
            return TaobaoSecurityEncryptor.encrypt((ContextWrapper)LauncherApplicationAgent.getInstance().getApplicationContext(), d);
        }else if (2 == type) {

            IStaticCryptoModule iStaticCryptoModule = TrustedTerminalManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), getBsAuthCode())
                    .getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.encryptStringBase64(16,
                    getAppKeyFromMetaData(LauncherApplicationAgent.getInstance().getApplicationContext()), d,getBsAuthCode());
        }else{
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
    }

    /**
     * Decides the backend on every call. An explicit metadata mode wins; otherwise a loadable
     * SecurityGuardManager gives 1, then a loadable TrustedTerminalManager gives 2, else 3.
     * Nothing is cached, so each sign, encrypt or decrypt repeats the metadata read and up to two
     * Class.forName probes. For example, with no metadata entry and only TrustedTerminalManager
     * present, the result is 2.
     */
    private static int getSecurityModeFromReflect(){

        int result = getSecurityModeFromMetaData(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (result != -1){
            return result;
        } else {
            boolean securityGuardExist = checkSecurityGuardExist();
            if (securityGuardExist) {
                return 1;
            } else {
                boolean antGuardExist = checkAntGuardExist();
                if (antGuardExist){
                    return 2;
                }
                else {
                    return 3;
                }
            }
        }
    }

    /**
     * Maps the mpaas_security_mode string to 1 or 2 by exact, case-sensitive match. Any other
     * value, a missing entry or a failed lookup returns -1, which sends the caller to class
     * probing, so no metadata value selects mode 3 directly.
     */
    private static int getSecurityModeFromMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object modeObj = appInfo.metaData.get("mpaas_security_mode");
            String mode = null;
            if (modeObj != null) {
                mode = modeObj.toString();
            }
            if(TextUtils.equals("alibaba",mode)){
                return 1;
            }else if (TextUtils.equals("antGroup",mode)){
                return 2;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG,
                    "getAppKeyFromMetaData get appkey fail", e);
        }
        return -1;
    }

    /**
     * Overrides the code that getBsAuthCode returns for later TrustedTerminalManager calls.
     * Passing null restores the metadata and fallback lookup.
     */
    public static void setDynamicBsAuthCode(String authCode){
        dynamicBsAuthCode = authCode;
    }
}
