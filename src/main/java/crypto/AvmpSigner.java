/*
 * Signs request content through an AVMP instance obtained from SecurityGuardManager. initAvmp
 * creates that instance once from the launcher's application context and the manifest auth code,
 * and stores it in static fields. RpcSign calls initAvmp, signs the UTF-8 bytes of its input and
 * decodes the returned bytes as UTF-8. Both methods are synchronized on the class, so signing
 * waits while another thread is creating the instance. Failures are logged and reported as null or
 * false.
 */
package crypto;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AvmpSigner {
    /**
     * Set on the first lookup even when no code is found, so later calls return the cached value
     * without querying the package manager.
     */
    public static String s_authCode = null;
    public static IAVMPGenericComponent s_avmpComponent;
    public static IAVMPGenericComponent.IAVMPGenericInstance s_avmpInstance;

    public static String getAuthCode(Context context) {
        if (s_authCode == null) {
            try {
                // Flag 128 is PackageManager.GET_META_DATA, which metaData needs in order to be
                // filled. Without any meta-data metaData is null, and the catch below handles the
                // resulting NullPointerException.
                Object obj = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get("AuthCode");
                String str = null;
                if (obj != null) {
                    str = obj.toString();
                }
                if (!TextUtils.isEmpty(str)) {
                    s_authCode = str;
                } else {
                    s_authCode = "";
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", th);
                s_authCode = "";
            }
        }
        return s_authCode;
    }

    public static synchronized String RpcSign(String content) {
        try {
            // receives the inner error code, read back when signing fails
            byte[] array = new byte[4];
            try {
                if (!initAvmp()) {
                    return null;
                }
                byte[] bytes = content.getBytes("UTF-8");
                // new byte[0].getClass() is byte[].class, which tells invokeAVMP the return type.
                // array goes into the argument list so the call can write an error code into it.
                byte[] signature = (byte[]) s_avmpInstance.invokeAVMP("sign", new byte[0].getClass(), new Object[]{4, bytes, Integer.valueOf(bytes.length), null, array, 0});
                if (signature != null) {
                    String sign = new String(signature, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "get vmp signature =" + sign);
                    return sign;
                }
                LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil", "avmp sign return null with no exception");
                return null;
            } catch (SecException e) {
                // The four bytes are read little-endian, so a buffer holding 01 00 00 00 gives 1.
                int innerErrorCode = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "avmp sign normal failed with errorCode=" + e.getErrorCode() + " innerErrorCode=" + innerErrorCode, e);
                return null;
            }
        } catch (Throwable th2) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", th2);
            return null;
        }
    }

    public static synchronized boolean initAvmp() {
        try {
            // A created instance is reused. If creation threw earlier the field is still null, so
            // the next call tries again.
            if (s_avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "AVMP instance has been initialized");
                return true;
            }
            s_avmpComponent = SecurityGuardManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).getInterface(IAVMPGenericComponent.class);
            s_avmpInstance = s_avmpComponent.createAVMPInstance(getAuthCode(LauncherApplicationAgent.getInstance().getApplicationContext()), "sgcipher");
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init failed with SecException errorCode=" + e.getErrorCode(), e);
            return false;
        } catch (Exception e2) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init avmp failed with unknown exception: " + e2.toString(), e2);
            return false;
        }
    }
}
