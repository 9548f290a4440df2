package com.mpaas.mriver.jsapi.util;

import com.mpaas.mriver.resource.api.util.MRAppUtil;

/**
 * The app's strings by resource id.
 */
public class MRResStringUtils {

    public static String getResString(int id) {
        return MRAppUtil.getAppContext().getResources().getString(id);
    }
}
