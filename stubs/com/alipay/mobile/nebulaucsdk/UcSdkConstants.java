// Stand-in for the UC SDK bundle's constants: the version of the UC core and the names of its
// compressed core library (the app ships the UC core stand-in, stubs/native/webviewuc.c, zipped
// under SO_NAME among its native libraries).
package com.alipay.mobile.nebulaucsdk;

public final class UcSdkConstants {
    public static final String UC_VERSION = "3.22.2.0";
    public static final String PURE_SO_NAME = "WebViewCore_" + UC_VERSION + "_7z_uc";
    public static final String SO_NAME = "lib" + PURE_SO_NAME + ".so";

    private UcSdkConstants() {
    }
}
