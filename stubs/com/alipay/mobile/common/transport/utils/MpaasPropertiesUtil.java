// Stand-in for mPaaS transport's MpaasPropertiesUtil: the mPaaS settings of asset mpaas.properties.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MpaasPropertiesUtil {
    private MpaasPropertiesUtil() {
    }

    /** The app's mPaaS app id (key appId), or null. */
    public static String getAppId(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("mpaas.properties")) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty("appId");
    }
}
