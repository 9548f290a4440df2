// Stand-in for the mPaaS Quinox framework's StringUtil: a collection as "[a, b]", or "null".
package com.alipay.mobile.quinox.utils;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {
    }

    public static String collection2String(Collection<?> collection) {
        return String.valueOf(collection);
    }
}
