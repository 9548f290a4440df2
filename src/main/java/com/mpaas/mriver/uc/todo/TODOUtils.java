package com.mpaas.mriver.uc.todo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.io.File;

/**
 * Checks before the UC setup deletes a file.
 */
public class TODOUtils {

    /** A path may be deleted when it lies inside the app's own data folder. */
    public static boolean checkPathValid(String path) {
        Context context = ProcessUtils.getContext();
        if (TextUtils.isEmpty(path) || context == null) {
            return false;
        }
        String dataDir = new File(context.getApplicationInfo().dataDir).getAbsolutePath();
        return new File(path).getAbsolutePath().startsWith(dataDir + File.separator);
    }
}
