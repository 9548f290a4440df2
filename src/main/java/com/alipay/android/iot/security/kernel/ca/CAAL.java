/*
 * Routes trusted-application calls to one of two brand-specific backends chosen from Build.BRAND
 * and passes the request bytes, output size and flag through unchanged. The CommonRequest
 * overloads encode the request first and wrap the returned bytes in a CommonResponse. The
 * byte-array overloads default the output size to 1 MiB and the flag to false.
 */
package com.alipay.android.iot.security.kernel.ca;

import android.os.Build;

import com.alipay.android.iot.security.kernel.CommonRequest;
import com.alipay.android.iot.security.kernel.CommonResponse;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class CAAL {

    private static final int DEFAULT_OUT_SIZE = 1024 * 1024;

    private static byte[] invokeHuaweiTA(String path, byte[] in, int outSize, boolean supportTransaction) {
        return HuaweiCA.invoke(path, in, outSize, supportTransaction);
    }

    private static byte[] invokeXiaomiTA(String path, byte[] in, int outSize, boolean supportTransaction) {
        return XiaomiCA.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext())
                .invoke(path, in, outSize, supportTransaction);
    }

    public static CommonResponse invokeTA(String path, CommonRequest in, int outSize) {
        // A null request is sent as null bytes rather than rejected, and a CommonResponse is built
        // even when the backend returned null.
        byte[] out = invokeTA(path, in == null ? null : in.getEncoded(), outSize);
        return new CommonResponse(out);
    }

    public static CommonResponse invokeTA(String path, CommonRequest in) {
        return invokeTA(path, in, DEFAULT_OUT_SIZE);
    }

    public static byte[] invokeTA(String path, byte[] in) {
        return invokeTA(path, in, DEFAULT_OUT_SIZE, false);
    }

    public static byte[] invokeTA(String path, byte[] in, int outSize) {
        return invokeTA(path, in, outSize, false);
    }

    /**
     * Brand names are compared ignoring case. Any brand other than the three matched strings falls
     * through to null without touching either backend.
     */
    public static byte[] invokeTA(String path, byte[] in, int outSize, boolean closeStream) {
        String brand = Build.BRAND;
        if ("xiaomi".equalsIgnoreCase(brand)) {
            return invokeXiaomiTA(path, in, outSize, closeStream);
        } else if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
            return invokeHuaweiTA(path, in, outSize, closeStream);
        }
        return null;
    }
}
