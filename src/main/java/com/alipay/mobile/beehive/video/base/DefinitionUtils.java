package com.alipay.mobile.beehive.video.base;

import android.content.Context;

import com.alipay.mobile.beehive.utils.NetworkUtil;

/**
 * The definition a video starts in: high (1) on Wi-Fi, standard (0) on a mobile network.
 */
public class DefinitionUtils {
    public static int getDefaultDefinition(Context context) {
        return NetworkUtil.getInstance().getNetwork(context) == NetworkUtil.Network.NETWORK_WIFI ? 1 : 0;
    }
}
