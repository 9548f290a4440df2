package com.mpaas.mriver.resource.biz.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;

/** The preset apps that ship in assets. */
public final class PresetUtil {
    private PresetUtil() {
    }

    /** The version of the app's preset package, or null when none is preset. */
    public static String getPresetVersion(String appId) {
        RVResourcePresetProxy proxy = RVProxy.get(RVResourcePresetProxy.class);
        RVResourcePresetProxy.PresetPackage preset = proxy == null || proxy.getPresetPackage() == null ? null
                : proxy.getPresetPackage().get(appId);
        return preset == null ? null : preset.getVersion();
    }
}
