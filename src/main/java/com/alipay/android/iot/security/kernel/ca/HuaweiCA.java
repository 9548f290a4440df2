/*
 * Extracts a trusted-application UUID from the last path segment and asks a system TEE agent
 * class, through reflection, to activate that application. It then forwards the call to native
 * code in the iot-security-kernel library, which the static initializer loads when the class is
 * first used.
 */
package com.alipay.android.iot.security.kernel.ca;

import android.text.TextUtils;

import com.alipay.android.iot.security.kernel.CommonRequest;
import com.alipay.android.iot.security.kernel.CommonResponse;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuaweiCA {

    private final static int MAX_OUT_SIZE = 1024 * 1024;

    /**
     * This reflective handle is looked up on first use. A failed lookup leaves it null, so the
     * next call tries again.
     */
    private static Method activeTrustApplication;

    public static native byte[] invokeJNI(String uuid, String path, byte[] in, int outSize, boolean supportTransaction);

    public static byte[] invoke(String path, byte[] in, int outSize, boolean supportTransaction) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String[] pathSegs = path.split("/");
        String fileName = pathSegs[pathSegs.length - 1];

        // The first lowercase hex UUID anywhere in the segment is used, so
        // 'ta/1234abcd-0000-0000-0000-00000000abcd.sec' yields
        // '1234abcd-0000-0000-0000-00000000abcd'. Uppercase hex digits don't match and the call
        // returns null.
        Matcher matcher = Pattern.compile("[a-f0-9]{8}(-[a-f0-9]{4}){3}-[a-f0-9]{12}").matcher(fileName);
        String uuid = null;
        if (matcher.find()) {
            uuid = matcher.group();
        }
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        try {
            if (activeTrustApplication == null) {
                activeTrustApplication = Class.forName("com.huawei.security.tee.OtrpAgent")
                        .getDeclaredMethod("activeTrustApplication", String.class, String.class);
            }
            // The UUID is passed as both reflective arguments.
            activeTrustApplication.invoke(null, uuid, uuid);
        } catch (Exception e) {
            // activation is best effort; the JNI call is attempted regardless
        }
        return invokeJNI(uuid, path, in, outSize, supportTransaction);
    }

    public static CommonResponse invoke(String path, CommonRequest in, int outSize) {
        // Here a null request throws NullPointerException, because in.getEncoded() is called
        // without a null check.
        byte[] out = invoke(path, in.getEncoded(), outSize, false);
        return new CommonResponse(out);
    }

    public static CommonResponse invoke(String path, CommonRequest in) {
        return invoke(path, in, MAX_OUT_SIZE);
    }

    static {
        System.loadLibrary("iot-security-kernel");
    }
}
