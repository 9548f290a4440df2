// Stand-in for the mPaaS storage AlipaySecurityEncryptor: the app-wide encryptor, done as
// TaobaoSecurityEncryptor's with its own key (the application's context from the framework).
package com.alipay.android.phone.mobilesdk.storage.encryption;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AlipaySecurityEncryptor {
    private AlipaySecurityEncryptor() {
    }

    public static String encrypt(String data) {
        return TaobaoSecurityEncryptor.encrypt(LauncherApplicationAgent.getInstance().getApplicationContext(), data);
    }

    public static String decryptString(String data) {
        return TaobaoSecurityEncryptor.decrypt(LauncherApplicationAgent.getInstance().getApplicationContext(), data);
    }
}
