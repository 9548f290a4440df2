package com.mpaas.mobile.rome.syncservice.sync.register;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A sync business; its dimension (BizDimeEnum) says whether its sync keys are kept per user or per
 * device.
 */
public final class Biz {

    private Biz() {
    }

@MpaasClassInfo(BundleName = "android-phone-sync-syncservice", ExportJarName = "unknown", Level = "product", Product = ":android-phone-sync-syncservice")
public enum BizDimeEnum {
    USER,
    DEVICE,
    NULL;

    public static BizDimeEnum getDime(String name) {
        // Exact, case-sensitive name match; null or unknown text yields NULL.
        return TextUtils.equals(name, DEVICE.toString()) ? DEVICE : TextUtils.equals(name, USER.toString()) ? USER : NULL;
    }

    public static BizDimeEnum getDime(int i) {
        if (i == 1) {
            return USER;
        }
        // Any code but 1 or 2 yields NULL.
        return i == 2 ? DEVICE : NULL;
    }
}
}
