// Stand-in for mPaaS logging's SdkVersionUtil: the version of an SDK part, read from its BuildConfig
// class (field VERSION_NAME); null when that class is absent.
package com.alipay.mobile.common.logging.api.utils;

public class SdkVersionUtil {
    private SdkVersionUtil() {
    }

    public static String getVersion(String buildConfigClass) {
        try {
            return String.valueOf(Class.forName(buildConfigClass).getField("VERSION_NAME").get(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
