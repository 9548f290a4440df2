// Stand-in for the Ariver kernel's LangResourceUtil: a string resource of the host app.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

public class LangResourceUtil {
    private LangResourceUtil() {
    }

    public static String getString(int id) {
        Context context = ProcessUtils.getContext();
        return context == null ? null : context.getString(id);
    }
}
