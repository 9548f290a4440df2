package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.security.android.api.DefaultSecurityManager;

import security.SecurityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description : 账号信息相关util
 */
@MpaasClassInfo(ExportJarName = "unknown",
        Product = ":com-mpaas-mriver-mriverresource",
        Level = "product",
        BundleName = "com-mpaas-mriver-mriverresource")
public class MRAccountUtil {
    /**
     * Both caches last for the process and are never cleared. encryptedUserIdCache maps plain to
     * encrypted ids, and decryptedUserIdCache maps encrypted to plain ids.
     */
    private static Map<String, String> encryptedUserIdCache = new ConcurrentHashMap<>();
    private static Map<String, String> decryptedUserIdCache = new ConcurrentHashMap<>();

    private static String dummyUserId = "dummy_userid";

    public static String getEncryptedUserId() {
        return getEncryptedUserId(getUserId());
    }

    /**
     * Returns the input unchanged unless encryption is switched on by config. When it is on,
     * userId must not be null, because ConcurrentHashMap rejects null keys.
     */
    public static String getUnEncryptedUserId(String userId) {
        boolean userIdEncrypted = false;
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        if (rvConfigService != null) {
            // Only the config value "yes", in any letter case, turns encryption on. A missing
            // config service or any other value leaves ids as they are.
            userIdEncrypted = "yes".equalsIgnoreCase(rvConfigService.getConfig("mriver_need_encrypted_userid", ""));
        }

        if (!userIdEncrypted) {
            return userId;
        }

        // A cached empty string counts as a miss and is looked up again.
        String unEncryptedUserId = decryptedUserIdCache.get(userId);
        if (!TextUtils.isEmpty(unEncryptedUserId)) {
            return unEncryptedUserId;
        }

        long lStart = System.currentTimeMillis();
        MREncryptedProxy encryptedProxy = RVProxy.get(MREncryptedProxy.class);
        if (encryptedProxy != null) {
            unEncryptedUserId = encryptedProxy.decrypt(userId);
        }

        // Fallback order is the injected MREncryptedProxy first, then DefaultSecurityManager. If
        // that throws, the input itself is used.
        if (TextUtils.isEmpty(unEncryptedUserId)) {
            try {
                unEncryptedUserId = DefaultSecurityManager.getInstance().decrypt(userId);
            } catch (Throwable t) {
                RVLogger.w("MRAccountUtil", "", t);
                unEncryptedUserId = userId;
            }
        }
        RVLogger.d("MRAccountUtil", "getDecryptedUserId: " + unEncryptedUserId + " " + userId + " cost = "
                + (System.currentTimeMillis() - lStart));
        // A failed decrypt is cached too, so it is not retried for the rest of the process.
        decryptedUserIdCache.put(userId, unEncryptedUserId);
        return unEncryptedUserId;
    }

    /**
     * Tries the account service first, then the log context. This never returns an empty value; it
     * returns "dummy_userid" instead.
     */
    public static String getUserId() {
        String userId = null;
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        if (accountService != null) {
            userId = accountService.getUserId();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = LoggerFactory.getLogContext().getUserId();
        }
        return TextUtils.isEmpty(userId) ? dummyUserId : userId;
    }

    public static String getEncryptedUserId(String userId) {
        boolean userIdEncrypted = false;
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        if (rvConfigService != null) {
            userIdEncrypted = "yes".equalsIgnoreCase(rvConfigService.getConfig("mriver_need_encrypted_userid", ""));
        }

        if (!userIdEncrypted) {
            return userId;
        }

        String encryptedUserId = encryptedUserIdCache.get(userId);
        if (!TextUtils.isEmpty(encryptedUserId)) {
            return encryptedUserId;
        }

        long lStart = System.currentTimeMillis();
        MREncryptedProxy encryptedProxy = RVProxy.get(MREncryptedProxy.class);
        if (encryptedProxy != null) {
            encryptedUserId = encryptedProxy.encrypt(userId);
        }

        if (TextUtils.isEmpty(encryptedUserId)) {
            try {
                // A throwing encrypt falls back to the plain id, and that result is cached below.
                encryptedUserId = DefaultSecurityManager.getInstance().encrypt(userId);
            } catch (Throwable t) {
                RVLogger.w("MRAccountUtil", "", t);
                encryptedUserId = userId;
            }
        }
        RVLogger.d("MRAccountUtil", "getEncryptedUserId: " + userId + " " + encryptedUserId + " cost = "
                + (System.currentTimeMillis() - lStart));
        encryptedUserIdCache.put(userId, encryptedUserId);
        // Fills the reverse cache as well, so decrypting an id this class produced skips the proxy
        // and the security manager.
        decryptedUserIdCache.put(encryptedUserId, userId);
        return encryptedUserId;
    }
}
